// Stand-in for Google Play services' LocationCallback (play-services-location; the Play services app
// behind it is not here), written from its callers: receives the fixes of a location request.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
