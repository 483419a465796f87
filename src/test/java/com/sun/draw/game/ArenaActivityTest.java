/*
 * Robolectric tests of the sand-picking screen. Each sand button, found by its label, must start
 * the drawing screen with its number and finish the picker. Back must lead to the start screen.
 */
package com.sun.draw.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ArenaActivityTest {

	@Test
	public void eachSandOpensTheDrawingScreenWithItsNumber() {
		String[] sands = {"Golden sand", "Grey sand", "Red sand", "White sand"};
		// Each sand gets a fresh screen, because every tap finishes the activity.
		for (int arena = 1; arena <= 4; arena++) {
			Arena_Activity activity = Robolectric.buildActivity(Arena_Activity.class).setup().get();
			// The banner slot must hold exactly the one banner view.
			assertEquals(1, ((LinearLayout) activity.findViewById(R.id.hueco_banner)).getChildCount());

			// Labels and numbers pair by index, so the third label, Red sand, must send arena 3.
			Screens.tap(activity, sands[arena - 1]);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Pintar_Activity.class.getName(), started.getComponent().getClassName());
			assertEquals(arena, started.getIntExtra("arena", 0));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void backReturnsToTheStartScreen() {
		Arena_Activity activity = Robolectric.buildActivity(Arena_Activity.class).setup().get();

		activity.onBackPressed();
		assertEquals(Principal_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
