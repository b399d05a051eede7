package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad network's adapter class, which is not served: ad requests use it only as
 * the key of their extras.
 */
public final class AdMobAdapter {
}
