// Stand-in for Firebase Instance ID's result (com.google.firebase.iid.InstanceIdResult): the
// device's instance id and push token (see FirebaseInstanceId here).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
