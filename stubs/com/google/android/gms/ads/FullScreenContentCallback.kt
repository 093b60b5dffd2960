// Stand-in for the Google Mobile Ads SDK: only the member this app overrides.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}
