package com.da.software.lostintranslationgame;

// Run just before the ranking opens; nothing in the project says what it hides, so it does nothing.
class HideRankingTask implements Runnable {
    final MenuItemClickListener owner;

    HideRankingTask(MenuItemClickListener owner) {
        this.owner = owner;
    }

    /**
     * The body is empty, so posting this task changes nothing.
     */
    @Override
    public void run() {
    }
}
