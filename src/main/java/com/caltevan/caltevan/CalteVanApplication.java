/*
 * Application subclass that, after the framework's own onCreate, only writes one debug log line.
 */
package com.caltevan.caltevan;

import android.app.Application;
import android.util.Log;

public final class CalteVanApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("CalteVan", "Stock SOS Application initialized");
    }
}
