// Stand-in for Play services location LocationListener (not served as a usable jar).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
