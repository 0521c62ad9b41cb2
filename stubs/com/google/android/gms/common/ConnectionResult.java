// Stand-in for Google Play services' ConnectionResult (play-services-base; the Play services app
// it talks to is not here), written from its callers: the result code of the availability check.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
