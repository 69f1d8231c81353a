// Stand-in for the ad SDK, which no registry here serves: the callback an ad calls when it closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
