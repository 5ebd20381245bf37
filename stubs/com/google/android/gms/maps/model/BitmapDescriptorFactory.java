/* Stand-in for Google Play services maps (not served by any registry here): only the members the app calls. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        // Works before maps initialization, where the Maps SDK throws.
        return new BitmapDescriptor(resourceId);
    }
}
