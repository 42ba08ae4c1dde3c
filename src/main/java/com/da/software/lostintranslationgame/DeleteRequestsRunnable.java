/*
 * Deletes server-side requests that name the current user as either player but were created by
 * someone else. It keeps chat rows and rows whose user ends in '^'. The server's reply goes into
 * ListaPartiteActivity.notice, and execution or interruption failures are only printed.
 */
package com.da.software.lostintranslationgame;

import java.util.concurrent.ExecutionException;

class DeleteRequestsRunnable implements Runnable {
    final ListaPartiteActivity.MatchLoader task;

    DeleteRequestsRunnable(ListaPartiteActivity.MatchLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Delete requests involving the current user that were made by others, except chats
        String deleteQuery = "DELETE FROM `litg_richieste` WHERE (nickname1 = ? OR nickname2 = ?)"
                + " AND user <> ? AND user not like '%^' and stato <> 'chat' ";

        ServerRequestTask queryTask = new ServerRequestTask(task.hostActivity);
        try {
            ListaPartiteActivity.notice = queryTask.sendQuery(deleteQuery, ListaPartiteActivity.nickname, ListaPartiteActivity.nickname, ListaPartiteActivity.nickname);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
