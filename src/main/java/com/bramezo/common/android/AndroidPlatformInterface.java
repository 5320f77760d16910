/*
 * Android side of the platform hooks: toasts are shown on the main thread through a Handler, and
 * crash log lines and exceptions go to Crashlytics. Automatic restoring of purchases is switched
 * on at construction.
 */
package com.bramezo.common.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.bramezo.common.core.PlatformSpecificInterface;

public class AndroidPlatformInterface extends PlatformSpecificInterface {

    private Context context;

    public AndroidPlatformInterface() {
        this.setAutoRestorePurchases(true);
    }


    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void showToast(final String message) {
        // setContext must run before showToast, because the posted task reads context when it
        // runs, not when it is posted.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void crashLog(String message) {
        Crashlytics.log(message);
    }

    @Override
    public void logException(Throwable e) {
        Crashlytics.logException(e);
    }
}
