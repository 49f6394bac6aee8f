package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request, which is not rebuilt here: it carries nothing, and
 * AdView's stand-in loads no ad with it.
 */
public class AdRequest {

	public static class Builder {

		/**
		 * The device id is dropped here, unlike the real builder, which keeps it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
