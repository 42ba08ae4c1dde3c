/*
 * Builds list rows from parallel arrays of names and image resource ids, inflating a row for each
 * position. When text is on, the name is drawn into a bitmap sized from the screen and laid over
 * the row's image.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class ImageListAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] names;
    private final Integer[] images;
    private final boolean withText;

    /**
     * names and images are indexed by the same position, so images needs at least as many entries
     * as names.
     */
    public ImageListAdapter(Activity activity, String[] names, Integer[] images, boolean with) {
        super(activity, R.layout.list_single, names);
        this.activity = activity;
        this.names = names;
        this.images = images;
        withText = with;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater li = activity.getLayoutInflater();
        // The view argument is not reused; each call inflates a new row.
        View rowView = li.inflate(R.layout.list_single, null, true);
        ImageView imageView = rowView.findViewById(R.id.img);
        imageView.setImageResource(images[position]);
        if (withText) {
            Display d = activity.getWindowManager().getDefaultDisplay();
            int width = d.getWidth();
            int height = d.getHeight();
            double h = height;
            double w = width;
            TextImageRenderer glr = new TextImageRenderer(activity);
            // The cast needs the image just set to load as a BitmapDrawable; any other drawable
            // type throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // The text area is 60% of display width by 12% of height, e.g. 648x230 pixels on a
            // 1080x1920 screen.
            Bitmap text = glr.renderText(names[position], activity, 14, (int) (w * 0.60), (int) (h * 0.12), "", Color.WHITE);
            // The text goes 30% across and 0.5% down, e.g. x=324, y=9 on 1080x1920, since the
            // casts truncate 9.6 to 9.
            Bitmap bmp = glr.overlayBitmap(bitmap, text, (int) (w * 0.30), (int) (h * 0.005));
            imageView.setImageBitmap(bmp);
        }
        return rowView;
    }
}
