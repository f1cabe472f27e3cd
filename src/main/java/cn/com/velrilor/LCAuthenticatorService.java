/*
 * Bound service that creates one LCAuthenticator in onCreate and hands each binding client that
 * object's binder from onBind.
 */
package cn.com.velrilor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public
class LCAuthenticatorService
        extends Service {
    private LCAuthenticator lcAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        lcAuthenticator = new LCAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return lcAuthenticator.getIBinder();
    }
}
