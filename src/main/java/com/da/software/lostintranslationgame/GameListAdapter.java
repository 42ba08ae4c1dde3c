/*
 * Builds one match row per position from parallel arrays, all indexed like titles, since
 * ArrayAdapter takes the row count from titles. Each row shows a game-state label, three round
 * images, a traffic-light image, a type image and a smiley chosen by index. An optional second
 * label shows the title. The constructor also opens the local database into the static dbHelper,
 * which every adapter instance shares.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.sql.SQLException;

public class GameListAdapter extends ArrayAdapter<String> {

    public static LitgDatabaseHelper dbHelper;
	private final Activity activity;
	private final Integer[] trafficLightImages;
	private final Integer[] round1Images;
	private final Integer[] round2Images;
	private final Integer[] round3Images;
    private final String[] titles;
    private final String[] matchIds;
    private final Integer[] smileIndexes;
    private final Integer[] typeImages;
    private final boolean[] gameOver;
    private boolean largeText=false;
    private final boolean showSecondText;
   /**
    * Holds 31 images: indexes 0 to 27 are smiles and 28 to 30 are level images; smileIndexes
    * values select from this array.
    */
   Integer[] smileImages={
            R.drawable.smile1,R.drawable.smile2,R.drawable.smile3,R.drawable.smile4,
            R.drawable.smile5,R.drawable.smile6,R.drawable.smile7,R.drawable.smile8,
            R.drawable.smile9,R.drawable.smile10,R.drawable.smile11,R.drawable.smile12,
            R.drawable.smile13,R.drawable.smile14,R.drawable.smile15,R.drawable.smile16,
            R.drawable.smile17,R.drawable.smile18,R.drawable.smile19,R.drawable.smile20,
            R.drawable.smile21,R.drawable.smile22,R.drawable.smile23,R.drawable.smile24,
            R.drawable.smile25,R.drawable.smile26,R.drawable.smile27,R.drawable.smile28,
            R.drawable.level15,R.drawable.level17,R.drawable.level18,

    };

    /**
     * The arrays are kept by reference, so changes the caller makes later show up in rows built
     * afterwards.
     */
    public GameListAdapter(Activity activity, String[] titles, Integer[] smileIndexes, Integer[] typeIndexes, Integer[] trafficLightImages, Integer[] round1Images,Integer[] round2Images,Integer[] round3Images,boolean showSecond,boolean[] gameOver,String[] matchIds,boolean largeText) {
		super(activity, R.layout.list_single, titles);
		this.activity = activity;
		this.titles = titles;
        this.smileIndexes= smileIndexes;
        this.typeImages=typeIndexes;
        this.trafficLightImages=trafficLightImages;
        this.round1Images=round1Images;
        this.round2Images=round2Images;
        this.round3Images=round3Images;
        this.showSecondText=showSecond;
        this.gameOver=gameOver;
        this.matchIds=matchIds;
        this.largeText=largeText;
        //database connection code
        try {
            // Failures are printed and construction continues.
            dbHelper = new LitgDatabaseHelper(activity);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        try {
            dbHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
	}
    @Override
    public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView= inflater.inflate(R.layout.partita_layout, null, true);
        try {


            ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
            TextView txtTitle = (TextView) rowView.findViewById(R.id.scrittapartita);
            txtTitle.setTextColor(Color.WHITE);
            // Text size is 25 when largeText is set, otherwise 18.
            if (!largeText)
                txtTitle.setTextSize(18);
            else
                txtTitle.setTextSize(25);
            txtTitle.setText(titles[position]);

            Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "impact.ttf");
            txtTitle.setTypeface(myTypeface);

            //show whether the game is over
            txtTitle.setText((gameOver[position]) ? "Game over" : "Game vs");
            ImageView round1 = (ImageView) rowView.findViewById(R.id.round1);
            ImageView round2 = (ImageView) rowView.findViewById(R.id.round2);
            ImageView round3 = (ImageView) rowView.findViewById(R.id.round3);
            ImageView imgSemaforo = (ImageView) rowView.findViewById(R.id.semaforo);
            ImageView smile = (ImageView) rowView.findViewById(R.id.smile);
            ImageView tipo = (ImageView) rowView.findViewById(R.id.tipo);

            round1.setImageResource(round1Images[position]);
            round2.setImageResource(round2Images[position]);
            round3.setImageResource(round3Images[position]);
            imgSemaforo.setImageResource(trafficLightImages[position]);

            //pick the smile image; -2 means waiting
            int smileImage = (smileIndexes[position] >= 0 && smileIndexes[position] < smileImages.length) ? smileImages[smileIndexes[position]] : (smileIndexes[position] != -2) ? R.drawable.smile1 : R.drawable.attesa;

            smile.setImageResource(smileImage);
            tipo.setImageResource(typeImages[position]);

            // The second label repeats the title with the same color, size and font as the main
            // label.
            if (showSecondText) {
                txtTitle = (TextView) rowView.findViewById(R.id.scritta);
                txtTitle.setTextColor(Color.WHITE);
                if (!largeText)
                    txtTitle.setTextSize(18);
                else
                    txtTitle.setTextSize(25);
                txtTitle.setText(titles[position]);

                myTypeface = Typeface.createFromAsset(activity.getAssets(), "impact.ttf");
                txtTitle.setTypeface(myTypeface);

            }
        }catch(Exception e){e.printStackTrace();}

		return rowView;
	}
}
