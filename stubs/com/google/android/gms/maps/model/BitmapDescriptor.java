/* Stand-in for Google Play services maps (not served by any registry here): only the members the app calls. */
package com.google.android.gms.maps.model;

/** A marker icon: the drawable resource it comes from. */
public final class BitmapDescriptor {
    /**
     * The Maps SDK's BitmapDescriptor exposes no resource id.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
