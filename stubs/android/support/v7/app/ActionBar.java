// Stand-in for android.support.v7.app.ActionBar (appcompat-v7, not served here): hides the framework action bar, if the window has one.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    public ActionBar(Activity activity) {
        this.activity = activity;
    }

    public void hide() {
        android.app.ActionBar ab = activity.getActionBar();
        if (ab != null) ab.hide();
    }
}
