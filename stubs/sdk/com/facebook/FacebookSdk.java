// Stand-in for the Facebook SDK: Facebook's sign-in and app events need its app and servers, which can't be had
// here, and facebook-login 16.3.0 declares its AAR dependencies as jars. Only the members the SDK calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        // Only keeps the context; Facebook's throws when no app id is set.
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
