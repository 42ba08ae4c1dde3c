/*
 * Fills a list with one row per label, each row built from the pulsante_layout layout, showing
 * white centered text in the impact.ttf asset font and the icon at the same index of iconIds. The
 * constructor also creates and opens the database helper and stores it in a static field, which
 * each new adapter replaces.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.sql.SQLException;

public class ButtonListAdapter extends ArrayAdapter<String>  {
	public static LitgDatabaseHelper dbHelper;
	private final Activity activity;
	/**
	 * Indexed by row position in getView, so it needs at least as many entries as labels, or that
	 * row keeps the layout's default image.
	 */
	private final Integer[] iconIds;
	private final String[] labels;
	private boolean largeText=false;
	Integer[] icons={
			R.drawable.plus, R.drawable.play, R.drawable.cup, R.drawable.settings, R.drawable.uscita,
		R.drawable.level5, R.drawable.level6, R.drawable.spade, R.drawable.clessidra, R.drawable.back,
		R.drawable.facebook, R.drawable.whatsapp, R.drawable.aiuto, R.drawable.pesi, R.drawable.uscita,

	};
	public ButtonListAdapter(Activity activity, String[] labels, Integer[] iconIds, boolean largeText) {
		super(activity, R.layout.pulsante_layout, labels);
		this.activity = activity;
		this.labels = labels;
		this.iconIds= iconIds;
		this.largeText=largeText;

        //database connection code
        try {
            // Helper construction errors are only logged, so the adapter is still built.
            dbHelper = new LitgDatabaseHelper(activity);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        try {
            // Runs on every adapter construction; a SQLException is only logged and does not stop
            // the list from being shown.
            dbHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A fresh row is inflated on every call, and the view passed in for reuse is ignored.
		View rowView= inflater.inflate(R.layout.pulsante_layout, null, true);
		try {
			TextView txtTitle = (TextView) rowView.findViewById(R.id.testo);
			txtTitle.setTextColor(Color.WHITE);
			// The single-argument setTextSize uses scaled pixels: 22 by default, 35 when largeText
			// is true.
			if (!largeText)
				txtTitle.setTextSize(22);
			else
				txtTitle.setTextSize(35);

			txtTitle.setText(labels[position]);

			// The typeface is loaded from assets again for each row.
			Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "impact.ttf");
			txtTitle.setTypeface(myTypeface);
			// Replaces the text view's layout params so that it sits centered within the
			// RelativeLayout row.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			txtTitle.setLayoutParams(params);
			txtTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView4);
			imageView.setImageResource(iconIds[position]);
		}catch(Exception e){e.printStackTrace();}
		// Any failure above is only logged, so a partly filled row is still returned.
		return rowView;
	}
}
