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
        String deleteQuery = "DELETE FROM `litg_richieste` WHERE (nickname1 = '" + ListaPartiteActivity.nickname + "' OR nickname2 = '"
                + ListaPartiteActivity.nickname + "') AND user <> '" + ListaPartiteActivity.nickname + "' AND user not like '%^' and stato <> 'chat' ";

        ServerRequestTask queryTask = new ServerRequestTask(task.hostActivity);
        try {
            ListaPartiteActivity.notice = queryTask.sendQuery(deleteQuery);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
