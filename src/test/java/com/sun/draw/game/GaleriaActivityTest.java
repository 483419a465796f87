/*
 * Robolectric tests of the gallery screen, run with native graphics so the pictures are really
 * encoded, decoded and drawn. Before each test, mounted storage gets a drawings folder with two
 * solid-colour PNGs and one subfolder. The tests check that the grid lists only the plain files
 * and shows their pictures, and that its cell menu and delete icon act on the tapped file. Helpers
 * tap a cell at a fraction of its size and pick a menu item, idling the main looper so dialogs and
 * adapter changes land before the assertions.
 */
package com.sun.draw.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaleriaActivityTest {

	/**
	 * Recreated in every setup. The tests compare them with adapter items and check whether they
	 * still exist after a delete.
	 */
	private File red, blue;

	/** A drawings folder with two pictures and a subfolder. */
	@Before
	public void drawingsFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "SandDraw");
		// mkdirs on the subfolder also creates the drawings folder, so the pictures can be written
		// into it next.
		new File(folder, "old").mkdirs();
		red = picture(new File(folder, "red.png"), Color.RED);
		blue = picture(new File(folder, "blue.png"), Color.BLUE);
	}

	private static File picture(File file, int colour) throws Exception {
		// At 70 by 100 pixels, (35, 50) is the centre pixel checked in the listing test.
		Bitmap bitmap = Bitmap.createBitmap(70, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality value, so 100 changes nothing.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static GridView grid(Galeria_Activity activity) {
		return (GridView) activity.findViewById(R.id.gvGaleria);
	}

	/** Taps the cell of the file at a point given as fractions of its size, once it is drawn. */
	private static void tapCell(Galeria_Activity activity, File file, float x, float y) {
		GridView grid = grid(activity);
		View cell = grid.getChildAt(indexOf(grid, file));
		// Drawing the cell into a throwaway bitmap gives it the draw pass it would get on screen
		// before a finger lands.
		cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888)));
		// A down and an up at the same point make a tap. (0.95, 0.05) lands near the top-right
		// corner and (0.5, 0.7) below the middle.
		cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.getWidth() * x, cell.getHeight() * y, 0));
		cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cell.getWidth() * x, cell.getHeight() * y, 0));
		// Idling runs what the tap posted, such as showing a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int indexOf(GridView grid, File file) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i).equals(file)) {
				return i;
			}
		}
		// With -1, getChildAt returns null, so the caller fails with a NullPointerException.
		return -1;
	}

	private static AlertDialog chooseAction(Galeria_Activity activity, File file, int item) {
		tapCell(activity, file, 0.5f, 0.7f);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Screens.shows(menu, "Choose Action"));
		// The item index is 0 to see, 1 to share and 2 to delete, as the tests use them.
		shadowOf(menu).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the latest dialog after the click, which is the one the chosen item opened, if
		// any.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsEachPlainFileWithItsPictureTheBannerAndTheInterstitial() throws Exception {
		Galeria_Activity activity = Robolectric.buildActivity(Galeria_Activity.class).setup().get();
		// Opening the gallery shows the interstitial, which under test is a dialog showing the
		// word Ad.
		assertTrue(Screens.shows(ShadowDialog.getLatestDialog(), "Ad"));
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.hueco_banner)).getChildCount());
		GridView grid = grid(activity);
		// The two items are compared as a set because the listing order is not fixed. The
		// subfolder must not appear.
		assertEquals(new HashSet<>(Arrays.asList(red, blue)),
				new HashSet<>(Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1))));

		// Picasso loads the pictures in the background and hands them over in batches, 200 ms apart.
		for (int wait = 0; wait < 250 && !(((ImageView) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable); wait++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		for (File file : new File[] {red, blue}) {
			Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(indexOf(grid, file))).getDrawable()).getBitmap();
			// Each shown picture's centre pixel must be its own file's colour, so cells and files
			// cannot be swapped.
			assertEquals(file == red ? Color.RED : Color.BLUE, shown.getPixel(35, 50));
		}
	}

	@Test
	public void theMenuSeesAndSharesTheTappedFile() {
		Galeria_Activity activity = Robolectric.buildActivity(Galeria_Activity.class).setup().get();

		chooseAction(activity, blue, 0);
		Intent see = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, see.getAction());
		assertEquals(Uri.fromFile(blue), see.getData());
		assertEquals("image/*", see.getType());

		chooseAction(activity, red, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(red), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theDeleteIconAsksThenOkDeletesTheFileAndItsCell() {
		Galeria_Activity activity = Robolectric.buildActivity(Galeria_Activity.class).setup().get();

		tapCell(activity, red, 0.95f, 0.05f);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want remove this file?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(red.exists());
		assertTrue(blue.exists());
		assertEquals(1, grid(activity).getAdapter().getCount());
		assertEquals(blue, grid(activity).getAdapter().getItem(0));
	}

	@Test
	public void deleteFromTheMenuThenCancelKeepsTheFile() {
		Galeria_Activity activity = Robolectric.buildActivity(Galeria_Activity.class).setup().get();

		AlertDialog ask = chooseAction(activity, red, 2);
		assertEquals("Do you want remove this file?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(red.exists());
		assertEquals(2, grid(activity).getAdapter().getCount());
	}

	@Test
	public void withoutTheDrawingsFolderTheGalleryOpensEmpty() {
		File folder = red.getParentFile();
		// The folder is emptied first, because File.delete fails on a non-empty directory.
		for (File file : folder.listFiles()) {
			file.delete();
		}
		folder.delete();

		Galeria_Activity activity = Robolectric.buildActivity(Galeria_Activity.class).setup().get();
		// A missing folder must give an empty adapter, not a crash.
		assertEquals(0, grid(activity).getAdapter().getCount());
	}

	@Test
	public void backReturnsToTheStartScreen() {
		Galeria_Activity activity = Robolectric.buildActivity(Galeria_Activity.class).setup().get();

		activity.onBackPressed();
		assertEquals(Principal_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
