/*
 * Shows the tapped avatar in the activity's avatar image, using the tap position to pick the icon.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

class AvatarItemClickListener implements AdapterView.OnItemClickListener {
    final SceltaAvatarActivity activity;

    AvatarItemClickListener(SceltaAvatarActivity scelta) {
        activity = scelta;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        ImageView img = activity.findViewById(R.id.avatar);
        img.setImageResource(activity.smileIcons[pos]);
        // Static, so the choice outlives this listener and is shared; pos indexes smileIcons, so
        // the grid's order must match that array.
        SceltaAvatarActivity.selectedAvatar = pos;
    }
}
