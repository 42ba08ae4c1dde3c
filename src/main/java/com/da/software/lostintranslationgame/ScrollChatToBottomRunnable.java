/*
 * Runnable that scrolls ChatActivity's static scroller to boardView's bottom, first smoothly, then
 * with fullScroll(FOCUS_DOWN).
 */
package com.da.software.lostintranslationgame;

import android.view.View;

class ScrollChatToBottomRunnable implements Runnable { final ChatActivity chatActivity; ScrollChatToBottomRunnable(ChatActivity chatActivity) { super(); this.chatActivity = chatActivity; } @Override public void run() { ChatActivity.scroller.smoothScrollTo(0, ChatActivity.boardView.getBottom()); ChatActivity.scroller.fullScroll(View.FOCUS_DOWN); } }
