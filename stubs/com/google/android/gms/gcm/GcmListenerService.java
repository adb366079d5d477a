// Stand-in for the GCM listener service base class (com.google.android.gms.gcm.GcmListenerService,
// play-services-gcm), which the registry does not serve. No push service delivers messages here;
// a subclass receives them through onMessageReceived when something calls it.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
