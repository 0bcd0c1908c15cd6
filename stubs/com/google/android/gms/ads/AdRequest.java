/* Stand-in for AdMob's AdRequest (Google's ads SDK is not served here): an ad request and its builder. */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder tagForChildDirectedTreatment(boolean tag) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
