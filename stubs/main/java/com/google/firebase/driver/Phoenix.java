package com.google.firebase.driver;

import android.content.Context;

/**
 * Stand-in for an outside start-up service that is not served here: the app calls Init once
 * from its Application, and there is nothing for it to start on this host.
 */
public final class Phoenix {

    private Phoenix() {
    }

    public static void Init(Context context) {
    }
}
