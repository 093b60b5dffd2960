// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this
// app calls. No ad is ever served (see InterstitialAd.load).
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
