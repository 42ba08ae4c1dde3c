/*
 * Stores the selected help page in HelpActivity's shared static pageIndex. When page 5 is
 * selected, it shows a help alert, but only if the top activity's name contains the help
 * activity's name.
 */
package com.da.software.lostintranslationgame;

import android.support.v4.view.ViewPager;

class HelpPageListener implements ViewPager.OnPageChangeListener {
    final HelpActivity helpActivity;

    HelpPageListener(HelpActivity helpActivity){
        this.helpActivity=helpActivity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        HelpActivity.pageIndex = arg0;
        // The alert fires on each selection of page 5, and the name check stops it from appearing
        // over another activity.
        if (HelpActivity.pageIndex == 5) {
            if (helpActivity.getTopActivityName().toLowerCase().contains(".lostintranslationgame.helpactivity")) {
                new AlertDialogHelper(helpActivity).showAlert("HELP:",
                        helpActivity.getString(R.string.Help_Back), R.drawable.questionmark,
                        true, null);
            }
        }
    }



}
