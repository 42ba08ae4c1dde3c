/*
 * Receives OkHttp call results asynchronously: a successful response body is read in full and
 * logged, and a failure's message is logged.
 */
package com.da.software.lostintranslationgame;

import android.util.Log;

import java.io.IOException;

final class FcmResponseCallback implements okhttp3.Callback {
    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        // Non-2xx responses are dropped without any log line.
        if (response.isSuccessful()) {
            Log.d("Response", response.body().string());
        }
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        Log.d("Errore!", e.getMessage().toString());
    }
}
