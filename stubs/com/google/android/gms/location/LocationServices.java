// Stand-in for Google Play services' LocationServices (play-services-location; the Play services
// app behind it is not here), written from its callers: hands out the fused client, which reads the
// device's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
