// Stand-in for the ad SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here, whereas the SDK initializes itself.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
