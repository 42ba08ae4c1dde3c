/*
 * Renders one row per round, showing the round number, the user's score, the opponent's score and
 * a win, loss or draw image. The labels array passed to the superclass sets the row count, so the
 * round and score arrays must be at least that long. A null or -1 score shows as "-" and
 * suppresses the result image.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class RoundResultAdapter extends ArrayAdapter<String> {

    
    private final Activity activity;
    private final String[] labels;
    private final Integer[] rounds;
    private final Integer[] myScores;
    private final Integer[] opponentScores;
	private boolean largeText = false;

    public RoundResultAdapter(Activity activity, Integer[] rnds,Integer[] myScore,Integer[] oppScore,   String[] lbls, boolean largeText) {

        super(activity, R.layout.list_single, lbls);
        this.activity = activity;
        this.rounds = rnds;
        this.myScores = myScore;
        this.opponentScores = oppScore;
        this.labels = lbls;
        this.largeText=largeText;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored.
        View  rowView = activity.getLayoutInflater().inflate(R.layout.round_layout, null, true);
	
        ImageView img= (ImageView) rowView.findViewById(R.id.img);        
		
		 try
			{ 
		        TextView txtTitle = (TextView) rowView.findViewById(R.id.scrittaround);	   
				txtTitle.setTextColor(Color.WHITE);
                // Sizes are 18 sp by default and 30 sp when largeText is set.
                float txs = 18;
                if (largeText)
                    txs = 30;
				txtTitle.setTextSize(txs);
				txtTitle.setText( "Round " + rounds[position]);
                Typeface tf;
                // The Impact typeface is loaded from assets on every row.
                tf = Typeface.createFromAsset(activity.getAssets(), "impact.ttf");               
                txtTitle.setTypeface(tf);
                TextView txtPunti1 = (TextView) rowView.findViewById(R.id.punti1);
                txtPunti1.setTextColor(Color.WHITE);  
                String mp = "-";
                String op = "-";
                if (myScores[position] != null)
                { mp  = Integer.toString(myScores[position]); }
                if (opponentScores[position] != null)
                { op  = Integer.toString(opponentScores[position]); }
                // A score of -1 means no score yet.
                if (myScores[position] != null && myScores[position]==-1){mp="-";}
                if (opponentScores[position] != null && opponentScores[position]==-1){op="-";}
                
                txtPunti1.setText(mp);
                txtPunti1.setTypeface(tf);                
                txtPunti1.setTextSize(txs);
                
                TextView txtPunti2 = (TextView) rowView.findViewById(R.id.punti2);	            
                txtPunti2.setTextColor(Color.WHITE);
                txtPunti2.setText(op);
                txtPunti2.setTypeface(tf);
                txtPunti2.setTextSize(txs);
                ImageView risultato= (ImageView)  rowView.findViewById(R.id.risultato);
                // The image is set only when both scores are non-negative. For example, 5 vs 3
                // gives vinta, 3 vs 5 gives persa and 4 vs 4 gives pareggio.
                if (myScores[position] != null && opponentScores[position] != null && myScores[position]>-1 && opponentScores[position]>-1)
                {
                	 //immagine risultato
                	if (myScores[position] > opponentScores[position]){risultato.setImageResource(R.drawable.vinta);}
                	if (myScores[position] < opponentScores[position]){risultato.setImageResource(R.drawable.persa);}
                	// equals compares the Integer values. The > and < tests above unbox, but ==
                	// would compare references.
                	if (myScores[position].equals(opponentScores[position])){risultato.setImageResource(R.drawable.pareggio);}
                }
                return rowView;

			}
		 	catch (Exception e)
			{
				// Any exception, such as a position past the end of a score array, is printed and
				// the partly filled row is returned.
				e.printStackTrace();
			}
		
      
		 return rowView;
    };
}
