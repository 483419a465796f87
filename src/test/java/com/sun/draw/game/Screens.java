/*
 * Test helper that finds views by their visible text under a window's decor view. It then checks
 * that a dialog shows the text, or taps the nearest clickable view and idles the main looper.
 */
package com.sun.draw.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/** Test helper: finds controls by the words they show, as a user does. */
public class Screens {

	/** The views under root that show exactly the text. */
	public static ArrayList<View> withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches contained text without regard to case, so the filter keeps
		// only exact matches. Every found view is cast to TextView.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(view -> !((TextView) view).getText().toString().equals(text));
		return found;
	}

	public static boolean shows(Dialog dialog, String text) {
		return !withText(dialog.getWindow().getDecorView(), text).isEmpty();
	}

	/**
	 * Taps the control that shows the word (the word's view, or the clickable view around it), then
	 * lets the screen lay out what changed, as the next frame does.
	 */
	public static void tap(Activity activity, String word) {
		// get(0) throws IndexOutOfBoundsException when no view shows the word. When several do,
		// the first is tapped.
		View view = withText(activity.getWindow().getDecorView(), word).get(0);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
