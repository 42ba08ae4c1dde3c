/*
 * Moves the help pager forward one page with smooth scrolling, wrapping to page 0 after the last
 * page, using static page state on HelpActivity.
 */
package com.da.software.lostintranslationgame;

class HelpSlideRunnable implements Runnable {
    final HelpActivity activity;

    HelpSlideRunnable(HelpActivity helpactivity) {
        activity = helpactivity;
    }

    @Override
    public void run() {
        if (HelpActivity.pageIndex == HelpActivity.pageCount)
            HelpActivity.pageIndex = 0;
        // Post-increment shows pageIndex, then stores the next one; with pageCount 3, successive
        // runs show pages 0, 1, 2, 0.
        HelpActivity.pager.setCurrentItem(HelpActivity.pageIndex++, true);
    }
}
