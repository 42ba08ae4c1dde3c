/*
 * Screen that only shows the activity_risultati layout and keeps no state or logic of its own.
 */
package com.da.software.lostintranslationgame;

import android.os.Bundle;

public class RisultatiActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risultati);
    }
}
