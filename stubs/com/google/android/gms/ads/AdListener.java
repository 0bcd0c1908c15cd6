/* Stand-in for AdMob's AdListener (Google's ads SDK is not served here): the callbacks of an ad. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
