// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. load always reports
// that no ad loaded, so no InterstitialAd is ever made and the app goes on without one.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract fun show(activity: Activity)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            // Reports failure at once, inside load, unlike the SDK, which loads asynchronously.
            loadCallback.onAdFailedToLoad(LoadAdError())
        }
    }
}
