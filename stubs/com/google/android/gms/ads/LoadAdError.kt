// Stand-in for the Google Mobile Ads SDK: the error that InterstitialAd.load reports.
package com.google.android.gms.ads

/**
 * Carries no code or message, unlike the SDK's error.
 */
class LoadAdError
