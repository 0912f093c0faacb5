// Stand-in for Google Play services maps' MapsInitializer (com.google.android.gms.maps). The plain
// map stand-in needs no set-up, so there is nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
