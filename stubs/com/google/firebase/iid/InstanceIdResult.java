// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID): what
// FirebaseInstanceId.getInstanceId() delivers.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
