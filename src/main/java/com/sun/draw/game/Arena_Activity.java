/*
 * Full-screen sand-picking screen that shows the banner. A tap starts the drawing screen with the
 * tapped sand's number and finishes this screen, and back returns to the start screen. Start and
 * stop are reported to Google Analytics.
 */
package com.sun.draw.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sand picker: each sand opens the drawing screen with its number 1 to 4 as the "arena" extra.
 */
public class Arena_Activity extends Anuncios {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.arena_layout);

		showBanner((LinearLayout) findViewById(R.id.hueco_banner));
	}

	// The sand button's tag is its String number from 1 to 4.
	public void onArena(View v){
		Intent i = new Intent(Arena_Activity.this, Pintar_Activity.class);
		// A tag that is not a String fails the cast, and one that is not a number makes parseInt
		// throw NumberFormatException. A tag of "3" sends arena 3.
		i.putExtra("arena", Integer.parseInt((String)v.getTag()));
	    startActivity(i);
	    // Zero for both animation ids turns off the switch animation between the screens.
	    overridePendingTransition(0,0);
	    finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Principal_Activity.class);
		startActivity(intent);
		overridePendingTransition(0,0);
		finish();
	}

	// Google Analytics
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
