package com.da.software.lostintranslationgame;

import android.util.Log;

import java.io.IOException;

final class FcmResponseCallback implements e.k {
    @Override
    public void a(e.j call, e.K response) {
        if (response.n()) {
            Log.d("Response", response.i().l());
        }
    }

    @Override
    public void a(e.j call, IOException e) {
        Log.d("Errore!", e.getMessage().toString());
    }
}
