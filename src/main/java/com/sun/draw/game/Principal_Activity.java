/*
 * Runs the start screen. onCreate may launch AdLoadTask, which keeps a non-cancelable progress
 * dialog up until an ad reports loaded or, when offline, for five seconds. onCreate also shows a
 * banner, connects to Tapjoy and makes sure the SandDraw folder exists. Aviso.publisherTypes and
 * Aviso.bannerTypes are shared static arrays that decide the ad steps, and each is set to a single
 * empty string when null. A tap plays a transition and opens the arena, the gallery button opens
 * the gallery, and back asks before closing.
 */
package com.sun.draw.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.tapjoy.TapjoyConnect;

import java.io.File;

public class Principal_Activity extends Anuncios {
 
	AnimationDrawable animation;
	ImageView animView;
	LinearLayout generalLayout,adBanner ;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    setContentView(R.layout.principal_layout);

	    generalLayout= (LinearLayout)findViewById(R.id.l_gen);
	  	adBanner = (LinearLayout) findViewById(R.id.hueco_banner) ;
	    
	 // Preload ads when the publisher is AdMob ------------------------------------------------ // 
	    if (Aviso.publisherTypes != null){
			// Only the first publisher entry is checked, ignoring case, so "AdMob" also triggers
			// the preload.
			if(Aviso.publisherTypes[0].equalsIgnoreCase("admob")){
				new AdLoadTask().execute();
			}
		} else {
			// For example, on a first launch with null arrays, publisherTypes becomes {""}. A
			// later onCreate finds it non-null, "" does not equal "admob", and no preload runs.
			Aviso.publisherTypes = new String[] {""};
		}
		
		if (Aviso.bannerTypes != null) {		
			// The banner is shown only when bannerTypes was already set. A null array gets {""}
			// and no banner.
			showBanner(adBanner);
		} else {
			Aviso.bannerTypes = new String[] {""};
		}		
		
	 // Connect to Tapjoy -----------------------------------------------------------------------//
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		
		createFolder(); 
	} 
	
// --------- Create drawings folder -----------------------------------------------------------//
	private void createFolder() {
		File myDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/SandDraw/");
		// The existence check skips mkdirs for an existing folder, and mkdirs also creates any
		// missing parents.
		if (!myDirectory.exists()) {
			myDirectory.mkdirs();
		}
	}
	
// ------- Image transition  ------------------------------------------------------------------//
	
	public void onTap(View v){
	    animView = (ImageView) findViewById(R.id.iv_anim);
	    // The resource must be an animation list, because its drawable is cast to
	    // AnimationDrawable below.
	    animView.setImageResource(R.anim.anim);
	    animView.setVisibility(View.VISIBLE);

	    animation = (AnimationDrawable) animView.getDrawable();
	    animation.start();
	    
	    // The layout is hidden at 800 ms, midway through the animation. The arena opens at 1500
	    // ms, unless this screen has finished by then (an earlier tap already opened it).
	    new Handler().postDelayed(new Runnable() {
	        public void run() {	
	        	generalLayout.setVisibility(View.INVISIBLE);
	        }
	    }, 800);

	    new Handler().postDelayed(new Runnable() {
	        public void run() {
	        	if (!isFinishing()) {
	        		startArena();
	        	}
	        }
	    }, 1500);
	} 
	
	/**
	 * Finishing here drops this screen from the back stack.
	 */
	protected void startArena(){
		Intent i = new Intent(Principal_Activity.this, Arena_Activity.class);    
	    startActivity(i);
	    overridePendingTransition(0,0);
	    finish();
	}
  
	// Gallery
	public void onGallery(View v){
		Intent i = new Intent(Principal_Activity.this, Galeria_Activity.class);    
	    startActivity(i);
	    overridePendingTransition(0,0);
	    finish();
	}
	
	@Override
	public void onBackPressed() {
		// The interstitial is requested before the dialog. setCancelable(false) below means the
		// back key cannot dismiss the dialog, so only Yes or No closes it.
		showInterstitial(this);
		showExitDialog() ;
	}
	
	public void showExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("Do you want to Exit?").setPositiveButton("Yes",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Principal_Activity.this.finish();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		builder.show();
	}
	
	//--------- Google Analytics ---------//
	
		@Override
		protected void onStart() {
			super.onStart();
			// Report the activity start to analytics
			EasyTracker.getInstance(this).activityStart(this);
		}

		@Override
		protected void onStop() {
			super.onStop();
			// Stop the analytics tracking
			EasyTracker.getInstance(this).activityStop(this);
		}
		
		// --------- Wait for ads to load before showing the start screen ------------------------//

		public class AdLoadTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				// The AdManager instance is fetched on the UI thread before doInBackground polls
				// it from the worker thread.
				AdManager.getInstance(Principal_Activity.this);
				progressDialog = new ProgressDialog(Principal_Activity.this);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// When online, the loop spins until the banner ad or the interstitial reports
				// loaded, whichever comes first. When offline, it just waits five seconds.
				if (isNetworkAvailable(Principal_Activity.this)) {
					while (!AdManager.getInstance(Principal_Activity.this).isAdLoaded()
							&& !AdManager.getInstance(Principal_Activity.this).isInterstitialLoaded()) {

					}
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			private boolean isNetworkAvailable(Activity activity) {
				ConnectivityManager cm = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();

				// getActiveNetworkInfo gives null when no default network exists, which counts as
				// offline here.
				return (networkInfo != null && networkInfo.isAvailable() && networkInfo
						.isConnected());
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after doInBackground returns, so the dialog can be
				// dismissed directly.
				dismissProgress(result);
			}

			protected void dismissProgress(Void result) {
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}	
		
}
