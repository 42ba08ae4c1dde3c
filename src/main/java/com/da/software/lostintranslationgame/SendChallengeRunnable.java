/*
 * Calls sendChallenge on the activity reached through its SearchButtonClickListener owner, which
 * passes this task to runOnUiThread.
 */
package com.da.software.lostintranslationgame;

class SendChallengeRunnable implements Runnable {
    final SearchButtonClickListener owner;

    SendChallengeRunnable(SearchButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.sendChallenge();
    }
}
