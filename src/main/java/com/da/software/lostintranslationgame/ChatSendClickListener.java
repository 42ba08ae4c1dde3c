/*
 * Sends a chat message when the send button is tapped. It trims the typed text, stores it on the
 * server as a chat message, then stores a 'chat' request row for the match and pushes a
 * notification to the opponent. Both inserts share one ServerRequestTask, and each counts as
 * successful only when its response contains ">OK<". Only when both succeed is the message echoed
 * into the shared board, the field cleared and the message list reloaded; otherwise a
 * connection-error toast is shown. Nicknames and the match id come from static fields of
 * ChatActivity.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

class ChatSendClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final AutoCompleteTextView view;

    ChatSendClickListener(ChatActivity activity, AutoCompleteTextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // Set first, because FcmMessenger and the error toast below both read the shared static
        // context.
        ChatActivity.appContext = activity;
        AutoCompleteTextView text = view;
        String msg = text.getText().toString();
        // Messages are capped at 254 characters; a 300-character text keeps characters 0 to 253.
        if (msg.length() > 254)
            msg = msg.substring(0, 254);

        // Empty input sends nothing and shows no toast.
        if (msg.length() < 1)
            return;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // The current date as an eight-digit yyyyMMdd integer. It is written directly into both
        // INSERT statements, while the other values go in as bound parameters.
        int data = Integer.parseInt(dateFormat.format(cal.getTime()).toString());

        final String sql = "INSERT INTO `litg_msg` (nickname1,nickname2,data,msg,user) VALUES (?,?," + data + ",?,?)";
        ServerRequestTask ipt = new ServerRequestTask(activity);
        String serverResponse = null;
        try {
            // The arguments fill the four placeholders in order: sender, recipient, message text,
            // and the sender again as user.
            serverResponse = ipt.sendQuery(sql, ChatActivity.nickname, ChatActivity.opponentNickname, msg, ChatActivity.nickname);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int index = serverResponse.indexOf(">OK<");
        if (index >= 0) {
            // The request row always records round 1 with state 'chat' for the current match.
            final String richiesta = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) VALUES (?,?,?,1,'chat',?," + data + ")";
            try {
                serverResponse = ipt.sendQuery(richiesta, ChatActivity.nickname, ChatActivity.opponentNickname, ChatActivity.matchId, ChatActivity.nickname);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            FcmMessenger tipoNotifica = new FcmMessenger(ChatActivity.appContext);
            // The notification payload is tab-separated: the type "chat", the sender, and the
            // match id.
            String dati = "chat" + "\t" + ChatActivity.nickname + "\t" + ChatActivity.matchId;
            String sMessage = tipoNotifica.buildNotificationText(dati, ChatActivity.nickname, 1);
            tipoNotifica.fetchNickname(ChatActivity.opponentNickname, sMessage);

            // This checks the response of the request insert; the notification above has already
            // been sent whatever this result is.
            index = serverResponse.indexOf(">OK<");
            if (index >= 0) {
                ChatActivity.boardView.append(ChatActivity.nickname + ": " + msg + "\n");
                ChatActivity.scroller = (ScrollView) activity.findViewById(R.id.SCROLLER_ID);
                activity.scrollToBottom();
                text.setText("");
                try {
                    activity.loadMessages();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returning here skips the error toast, which is reached only when one of the two
                // responses lacks ">OK<".
                return;
            }
        }
        ChatActivity.showToast("Error! No server connection.", ChatActivity.appContext, 20, 20, true);
    }
}
