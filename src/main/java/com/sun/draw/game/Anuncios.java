/*
 * Base activity for the screens that show ads. showBanner moves the single shared banner from
 * AdManager into the given layout. showInterstitial shows the full-screen ad only when AdManager
 * reports it loaded, so calling it earlier does nothing.
 */
package com.sun.draw.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Base of every screen: shows the ads that AdManager has loaded.
 */
public class Anuncios extends Activity {

	/**
	 * Puts the banner into the given layout. The one banner view moves from the screen that showed
	 * it before.
	 */
	public void showBanner(LinearLayout layout) {
		View banner = AdManager.getInstance(this).getBanner();
		// A view can have only one parent, so addView would throw while the banner is still inside
		// the previous screen's layout.
		if (banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		layout.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void showInterstitial(Activity activity) {
		AdManager adManager = AdManager.getInstance(activity);
		if (adManager.isInterstitialLoaded()) {
			adManager.showInterstitial(activity);
		}
	}
}
