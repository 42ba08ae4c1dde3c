/*
 * Item-click listener for the word-choice list that casts the clicked row's adapter item to
 * WordItem, so the adapter must hold WordItem objects.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.AdapterView;

class SceltaItemClickListener implements AdapterView.OnItemClickListener
{
	final SceltaParoleActivity activity;
	
	SceltaItemClickListener(SceltaParoleActivity activity)
	{
	 this.activity = activity;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	WordItem o = (WordItem) parent.getItemAtPosition(position);
		
    }

}
