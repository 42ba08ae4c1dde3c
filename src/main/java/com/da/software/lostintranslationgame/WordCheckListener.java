/*
 * Handles clicks on a word checkbox. It keeps the static SceltaParoleActivity.selectedCount at
 * most 9, mirrors each check onto the WordItem stored as the box's tag, and refreshes the n/9
 * counter.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

class WordCheckListener implements View.OnClickListener{
        final SceltaParoleActivity.WordAdapter adapter;

        WordCheckListener(SceltaParoleActivity.WordAdapter wordAdapter){
            this.adapter=wordAdapter;
        }
        @Override
            public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            WordItem word1 =(WordItem) cb.getTag();
            //word counter in row
            final TextView numparole=(TextView)adapter.activity.findViewById(R.id.numero);

            // The click has already toggled the box, so isChecked gives the new state; unchecking
            // decrements the count.
            if (cb.isChecked()==false) {
                SceltaParoleActivity.selectedCount--;
                word1.setSelected(cb.isChecked());
                numparole.setText(SceltaParoleActivity.selectedCount+"/9");
                return;
            }
            else if ((cb.isChecked()==true) && (SceltaParoleActivity.selectedCount==9)) {
                // A tenth check is undone: the box is reverted, the count stays 9 and the label is
                // left unchanged.
                cb.setChecked(false);
                Toast.makeText(adapter.activity.getApplicationContext(),
                        "Maximum number of selected words.",
                        Toast.LENGTH_LONG).show();
                return;
            }
            else if (cb.isChecked()==true){
                // For example, a count of 8 becomes 9, the label reads 9/9, and the user is
                // prompted to confirm.
                SceltaParoleActivity.selectedCount++;
                word1.setSelected(cb.isChecked());
                if (SceltaParoleActivity.selectedCount==9)  Toast.makeText(adapter.activity.getApplicationContext(),
                        "Click 'Completed selection' to confirm.",
                        Toast.LENGTH_LONG).show();

            }
            numparole.setText(SceltaParoleActivity.selectedCount+"/9");

        }
    }
