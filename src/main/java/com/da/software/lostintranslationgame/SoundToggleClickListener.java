/*
 * Flips the shared soundOn flag between 1 and 0 on each click and swaps the sound icon to match,
 * so later playSound calls receive the new value.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.ImageView;

class SoundToggleClickListener implements View.OnClickListener {
    final Game_Activity activity;

    SoundToggleClickListener(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImageView status;
        // Any value other than 1 counts as off, not just 0, so such a click sets the flag to 1 and
        // shows the soundon icon.
        if (Game_Activity.soundOn == 1) {
            Game_Activity.soundOn = 0;
            status = ((ImageView) activity.findViewById(R.id.bsuoni));
            status.destroyDrawingCache();
            status.setImageDrawable(activity.getResources().getDrawable(R.drawable.soundoff));
        } else {
            Game_Activity.soundOn = 1;
            status = ((ImageView) activity.findViewById(R.id.bsuoni));
            status.destroyDrawingCache();
            status.setImageDrawable(activity.getResources().getDrawable(R.drawable.soundon));
        }
    }
}
