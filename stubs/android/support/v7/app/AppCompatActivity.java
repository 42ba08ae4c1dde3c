// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7, not served here): a plain Activity whose action bar is never null.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * Never null, unlike AppCompat's, which is null without an action bar.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(this);
    }
}
