package com.da.software.lostintranslationgame;

class SearchRefreshRunnable implements Runnable {
    final SearchButtonClickListener owner;

    SearchRefreshRunnable(SearchButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.sendChallenge();
    }
}
