package com.sun.draw.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Stand-in for the app's door to the ad network, which is not rebuilt: it serves one plain
 * placeholder banner and one plain placeholder interstitial, both loaded at once.
 */
public class AdManager {

	private static AdManager instance;

	private final TextView banner;
	// Polled from the start screen's background wait, so written values must be seen there.
	private volatile boolean adLoaded;
	private volatile boolean interstitialLoaded;

	private AdManager(Context context) {
		banner = placeholder(context);
		adLoaded = true;
		interstitialLoaded = true;
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}

	public boolean isInterstitialLoaded() {
		return interstitialLoaded;
	}

	public View getBanner() {
		return banner;
	}

	/** Shows the placeholder interstitial over the activity; Back closes it. */
	public void showInterstitial(Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(placeholder(activity));
		dialog.show();
	}

	private static TextView placeholder(Context context) {
		TextView view = new TextView(context);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(0xFFFFEB3B);
		view.setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		return view;
	}
}
