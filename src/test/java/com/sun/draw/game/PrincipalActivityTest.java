/*
 * Robolectric tests of the start screen, with storage mounted before each one. The network is
 * controlled through the shadow ConnectivityManager. Creating the screen must show a Loading
 * dialog that closes quickly when online and only after a pause when offline. The banner, the
 * drawings folder and the connect log must appear, and Draw, Gallery and back must lead where they
 * should. Every screen must log its analytics start and stop.
 */
package com.sun.draw.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class PrincipalActivityTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void setNetwork(NetworkInfo network) {
		// Sets the network the app sees through the ConnectivityManager shadow. Passing null means
		// there is no active network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	private static void connectNetwork() {
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Starts the screen and waits, at most the given time, until its "Loading..." dialog closes. */
	private static Principal_Activity startAndWaitForLoading(long limitMillis) throws InterruptedException {
		long start = System.currentTimeMillis();
		// Only create runs at first, so the loading dialog is caught while it is showing, before
		// start and resume.
		ActivityController<Principal_Activity> controller = Robolectric.buildActivity(Principal_Activity.class).create();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing() && Screens.shows(loading, "Loading..."));
		controller.start().resume().visible();
		// Polls every 20 ms, idling the main looper so posted work can close the dialog. It stops
		// when the dialog closes or the limit passes, and the next assertion then fails on a
		// timeout.
		while (loading.isShowing() && System.currentTimeMillis() - start < limitMillis) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading.isShowing());
		return controller.get();
	}

	@Test
	public void startShowsBannerMakesFolderConnectsAndWaitsForAds() throws Exception {
		connectNetwork();
		long start = System.currentTimeMillis();
		// 4000 ms is both the polling limit and the bound checked just after.
		Principal_Activity activity = startAndWaitForLoading(4000);
		// The ads are loaded at once, so the wait ends without the offline pause.
		assertTrue(System.currentTimeMillis() - start < 4000);

		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.hueco_banner)).getChildCount());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SandDraw").isDirectory());
		// The first log entry under that tag must be the connect message the screen writes.
		assertEquals("connect YOUR_TAPJOY_APP_ID", ShadowLog.getLogsForTag("TapjoyConnect").get(0).msg);
	}

	@Test
	public void withoutNetworkTheLoadingDialogStaysForItsWait() throws Exception {
		setNetwork(null);
		long start = System.currentTimeMillis();
		startAndWaitForLoading(10000);
		// Offline, the dialog must stay at least 5000 ms, well inside the 10000 ms limit.
		assertTrue(System.currentTimeMillis() - start >= 5000);
	}

	@Test
	public void tapPlaysTheAnimationThenOpensTheSandPicker() {
		connectNetwork();
		Principal_Activity activity = Robolectric.buildActivity(Principal_Activity.class).setup().get();

		Screens.tap(activity, "Draw");
		ImageView anim = (ImageView) activity.findViewById(R.id.iv_anim);
		assertEquals(View.VISIBLE, anim.getVisibility());
		assertTrue(activity.animation.isRunning());
		// After 800 ms the menu layout is hidden but nothing has started. After 700 ms more, 1500
		// in all, the sand picker starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.l_gen).getVisibility());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(Arena_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleryOpensTheGallery() {
		connectNetwork();
		Principal_Activity activity = Robolectric.buildActivity(Principal_Activity.class).setup().get();

		Screens.tap(activity, "Gallery");
		assertEquals(Galeria_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backShowsTheInterstitialAndAsksBeforeExit() {
		connectNetwork();
		Principal_Activity activity = Robolectric.buildActivity(Principal_Activity.class).setup().get();
		// Counting the dialogs shown so far lets the two new ones, the interstitial and then the
		// exit question, be found by position.
		int shown = ShadowDialog.getShownDialogs().size();

		activity.onBackPressed();
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		assertTrue(Screens.shows(ShadowDialog.getShownDialogs().get(shown), "Ad"));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to Exit?", shadowOf(exit).getMessage());
		// No closes the question and keeps the screen open.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing() || activity.isFinishing());

		// A second back brings a new question, and yes finishes the screen.
		activity.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyScreenReportsItsStartAndStop() {
		connectNetwork();
		// The drawings folder is made beforehand, as the start screen would make it.
		new File(Environment.getExternalStorageDirectory(), "SandDraw").mkdirs();
		for (Class<? extends Anuncios> screen : java.util.List.of(Principal_Activity.class, Arena_Activity.class,
				Pintar_Activity.class, Galeria_Activity.class)) {
			// setup runs create through resume, and stop then triggers onStop, which reports the
			// stop.
			ActivityController<? extends Anuncios> controller = Robolectric.buildActivity(screen).setup();
			controller.stop();
			String name = screen.getSimpleName();
			// The log message names the screen class, so each check applies to one screen. The
			// class name is also the failure message.
			assertTrue(name, ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(log -> log.msg.equals("activityStart " + name)));
			assertTrue(name, ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(log -> log.msg.equals("activityStop " + name)));
		}
	}
}
