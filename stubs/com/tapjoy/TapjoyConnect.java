package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tapjoy's offer-wall service, which is not served here: connecting only logs the
 * app id under the tag "TapjoyConnect".
 */
public class TapjoyConnect {

	/**
	 * The secret key goes unused here, while Tapjoy's library needs it to connect.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("TapjoyConnect", "connect " + appId);
	}
}
