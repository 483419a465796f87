/*
 * Robolectric tests of the drawing screen, run with native graphics and opened with a chosen sand
 * through the arena extra. They drive the screen through labelled controls and through touch
 * events sent straight to the static item layer. They then check pixels, drawn bounds, and the
 * static stroke, item and history state the screen keeps. Touches carry explicit pointer ids so
 * one- and two-finger gestures replay exactly, and every event is followed by idling the main
 * looper.
 */
package com.sun.draw.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sun.draw.game.AppTestRunner;
import com.sun.draw.game.Arena_Activity;
import com.sun.draw.game.Pintar_Activity;
import com.sun.draw.game.Principal_Activity;
import com.sun.draw.game.R;
import com.sun.draw.game.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PintarActivityTest {

	private static Pintar_Activity open(int arena) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pintar_Activity.class).putExtra("arena", arena);
		// setup runs the whole start-up, so layout is done and views have their sizes when it
		// returns.
		return Robolectric.buildActivity(Pintar_Activity.class, intent).setup().get();
	}

	private static ClasePintar drawing(Activity activity) {
		return (ClasePintar) activity.findViewById(R.id.clasePintar1);
	}

	private static int pixel(Drawable drawable) {
		// Compares drawables by their top-left pixel, and throws ClassCastException for a drawable
		// that is not a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	/** The colour in the middle of a picture. */
	private static int resourcePixel(int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static Bitmap shot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Where the view draws anything. */
	private static Rect drawnBounds(View view) {
		Bitmap bitmap = shot(view);
		// Starts inverted, with left and top at the far edges and right and bottom at 0, which
		// Rect treats as empty, so the first union sets it to the first drawn pixel. If nothing is
		// drawn, the inverted rectangle comes back with a negative width.
		Rect bounds = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Any pixel with non-zero alpha counts as drawn, however faint.
				if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
					bounds.union(x, y, x + 1, y + 1);
				}
			}
		}
		return bounds;
	}

	/** A touch on the drawing area with one pointer per x, y pair; ids are 0, 1... */
	private static void touch(int action, float... xy) {
		// Ids 0 and 1 cover at most two pointers, so more pairs would run past the array.
		touchWithIds(action, new int[] {0, 1}, xy);
	}

	/** A touch on the drawing area whose pointers, one per x, y pair, have the given ids. */
	private static void touchWithIds(int action, int[] ids, float... xy) {
		// Each pointer takes two values, so four values mean two pointers and an odd last value is
		// dropped.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The event goes straight to the item layer, with no hit-testing. Meta and button state
		// are 0, both precisions are 1, and device, edge flags, source and flags are 0.
		Pintar_Activity.itemsLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void addAndAccept(Activity activity, String panel, String item) {
		Screens.tap(activity, panel);
		Screens.tap(activity, item);
		Screens.tap(activity, "Accept");
	}

	/** One finger from (100, 100) in three steps of (10, 10). */
	private static void drag() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		for (int step = 1; step <= 3; step++) {
			// The finger moves to (110, 110), (120, 120) and (130, 130), where the up then lands.
			touch(MotionEvent.ACTION_MOVE, 100 + 10 * step, 100 + 10 * step);
		}
		touch(MotionEvent.ACTION_UP, 130, 130);
	}

	/** Two fingers: the first still at (50, 150), the second moving through the given points. */
	private static void twoFingers(float... second) {
		touch(MotionEvent.ACTION_DOWN, 50, 150);
		// Pointer index 1, shifted into the action, marks the second pointer as the one going
		// down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150, second[0], second[1]);
		for (int i = 0; i < second.length; i += 2) {
			// The second finger's first point is sent once as its down and again as the first
			// move.
			touch(MotionEvent.ACTION_MOVE, 50, 150, second[i], second[i + 1]);
		}
		// The second finger lifts at its last point, then the first finger lifts.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150, second[second.length - 2], second[second.length - 1]);
		touch(MotionEvent.ACTION_UP, 50, 150);
	}

	@Test
	public void thePickedSandIsTheBackgroundAndSetsTheStrokes() {
		// Expected stroke colour for each sand, at index arena minus 1. Only sand 1 has an alpha
		// below 255, at 220.
		int[] strokeColours = {Color.argb(220, 73, 51, 40), Color.rgb(32, 32, 32), Color.rgb(73, 51, 40), Color.rgb(85, 75, 70)};
		int[] sands = {R.drawable.fondo1, R.drawable.fondo2, R.drawable.fondo3, R.drawable.fondo4};
		int[] textures = {R.drawable.fondo16, R.drawable.fondo17, R.drawable.fondo18, R.drawable.fondo19};
		for (int arena = 1; arena <= 4; arena++) {
			Pintar_Activity activity = open(arena);
			ClasePintar drawing = drawing(activity);

			assertEquals(resourcePixel(sands[arena - 1]), pixel(activity.findViewById(R.id.l_general).getBackground()));
			// The drawing view's background bitmap must be the same sand and span the view's
			// width.
			assertEquals(resourcePixel(sands[arena - 1]), drawing.background.getPixel(0, 0));
			assertEquals(drawing.getWidth(), drawing.background.getWidth());
			assertEquals(resourcePixel(textures[arena - 1]), drawing.pattern.getPixel(0, 0));
			assertEquals(strokeColours[arena - 1], drawing.colorPaint.getColor());
			// Every sand starts with brush type 3.
			assertEquals(3, drawing.brushType);
		}
	}

	@Test
	public void aFingerStrokeIsKeptAndDrawnAndTheBrushPanelSetsItsSize() {
		Pintar_Activity activity = open(1);
		ClasePintar drawing = drawing(activity);
		Bitmap before = shot(drawing);

		drag();
		assertEquals(1, drawing.strokes.size());
		// One stroke must record action 1 in the shared history.
		assertEquals(Arrays.asList(1), Pintar_Activity.actionHistory);
		// (115, 115) lies on the drag's diagonal, so the stroke must change that pixel.
		assertNotEquals(before.getPixel(115, 115), shot(drawing).getPixel(115, 115));

		View panel = activity.findViewById(R.id.l_desp_pincel);
		ImageView button = (ImageView) activity.findViewById(R.id.iv_pincel);
		Screens.tap(activity, "Brush");
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(resourcePixel(R.drawable.boton_pincel_activo), pixel(button.getDrawable()));
		// A second tap on Brush closes the panel and brings back the resting icon.
		Screens.tap(activity, "Brush");
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(resourcePixel(R.drawable.boton_pincel_reposo), pixel(button.getDrawable()));

		String[] sizes = {"Thin", "Medium", "Thick", "Ridged", "Wide ridged"};
		for (int i = 0; i < sizes.length; i++) {
			Screens.tap(activity, "Brush");
			Screens.tap(activity, sizes[i]);
			// The sizes map in order to brush types 2 to 6, so Thick gives 4. Each pick also
			// closes the panel.
			assertEquals(i + 2, drawing.brushType);
			assertEquals(View.INVISIBLE, panel.getVisibility());
		}
	}

	@Test
	public void anItemIsAddedMovedZoomedTurnedThenAcceptedOrDiscarded() {
		Pintar_Activity activity = open(2);
		View sea = activity.findViewById(R.id.l_desp_objetos1);
		Screens.tap(activity, "Sea");
		assertEquals(View.VISIBLE, sea.getVisibility());
		assertEquals(resourcePixel(R.drawable.boton_objetos1_activo), pixel(((ImageView) activity.findViewById(R.id.iv_objeto1)).getDrawable()));
		// Opening another panel closes the open one and resets that panel's button.
		Screens.tap(activity, "Life");
		assertEquals(View.INVISIBLE, sea.getVisibility());
		assertEquals(resourcePixel(R.drawable.boton_objetos1_reposo), pixel(((ImageView) activity.findViewById(R.id.iv_objeto1)).getDrawable()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.l_desp_objetos2).getVisibility());

		Screens.tap(activity, "Crab");
		assertEquals(View.GONE, activity.findViewById(R.id.l_interfaz).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.l_interfaz2).getVisibility());
		// The layer holds the drawing view at index 0, so the new item is child 1.
		assertEquals(2, Pintar_Activity.itemsLayer.getChildCount());
		View item = Pintar_Activity.itemsLayer.getChildAt(1);
		// Drawn at half its size (96 x 64), in the middle.
		Rect start = drawnBounds(item);
		// A tolerance of 1 px allows for rounding at the edges.
		assertEquals(48, start.width(), 1);
		assertEquals(32, start.height(), 1);

		// The first move only sets where the finger was, so the item follows the two moves after it.
		drag();
		Rect moved = drawnBounds(item);
		// Two counted moves of 10 make 20 px on each axis.
		assertEquals(start.left + 20, moved.left);
		assertEquals(start.top + 20, moved.top);
		// While an item is being edited, touches move it and draw no stroke.
		assertEquals(0, drawing(activity).strokes.size());

		// Fingers 100 px apart, then 140: 1.4 times the size.
		twoFingers(150, 150, 190, 150);
		Rect zoomed = drawnBounds(item);
		assertEquals(48 * 1.4, zoomed.width(), 2);
		assertEquals(32 * 1.4, zoomed.height(), 2);
		// The zoom must keep the item's horizontal centre within 1 px.
		assertEquals(moved.centerX(), zoomed.centerX(), 1);

		// The second finger goes 45 degrees round the first: the item's bounds become square.
		twoFingers(150, 150, 146.6f, 175.9f, 136.6f, 200, 120.7f, 220.7f);
		Rect turned = drawnBounds(item);
		assertEquals(turned.width(), turned.height(), 2);
		assertTrue(turned.width() < zoomed.width() && turned.height() > zoomed.height());

		// The first finger lifts and the second, id 1, drags on alone.
		touch(MotionEvent.ACTION_DOWN, 50, 150);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150, 150, 150);
		// POINTER_UP with no shifted index lifts pointer index 0, the finger with id 0.
		touch(MotionEvent.ACTION_POINTER_UP, 50, 150, 150, 150);
		// As after a down, the first move of id 1 only records its position, so the item shifts by
		// the second move alone: +10 in x and -10 in y.
		touchWithIds(MotionEvent.ACTION_MOVE, new int[] {1}, 160, 140);
		touchWithIds(MotionEvent.ACTION_MOVE, new int[] {1}, 170, 130);
		touchWithIds(MotionEvent.ACTION_UP, new int[] {1}, 170, 130);
		Rect panned = drawnBounds(item);
		assertEquals(turned.left + 10, panned.left);
		assertEquals(turned.top - 10, panned.top);

		Screens.tap(activity, "Accept");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.l_interfaz).getVisibility());
		// Accepting records action 2 in the history. Later drags then draw strokes and leave the
		// item where it was.
		assertEquals(Arrays.asList(2), Pintar_Activity.actionHistory);
		drag();
		assertEquals(panned, drawnBounds(item));
		assertEquals(1, drawing(activity).strokes.size());

		Screens.tap(activity, "Life");
		Screens.tap(activity, "Starfish");
		assertEquals(3, Pintar_Activity.itemsLayer.getChildCount());
		// Discard removes only the item being placed, so the accepted crab stays at child 1 and in
		// the items list.
		Screens.tap(activity, "Discard");
		assertEquals(2, Pintar_Activity.itemsLayer.getChildCount());
		assertEquals(item, Pintar_Activity.itemsLayer.getChildAt(1));
		assertEquals(1, Pintar_Activity.items.size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.l_interfaz).getVisibility());
	}

	@Test
	public void undoTakesBackTheLastStrokeOrAcceptedItem() {
		Pintar_Activity activity = open(1);
		drag();
		addAndAccept(activity, "Sea", "Shell");

		// Undo works back from the newest action: first the shell, then the stroke.
		Screens.tap(activity, "Undo");
		assertEquals(1, Pintar_Activity.itemsLayer.getChildCount());
		assertEquals(1, drawing(activity).strokes.size());
		Screens.tap(activity, "Undo");
		assertEquals(0, drawing(activity).strokes.size());
		assertTrue(Pintar_Activity.actionHistory.isEmpty());
	}

	@Test
	public void aNewDrawingStartsWithAnEmptyHistory() {
		Pintar_Activity first = open(1);
		addAndAccept(first, "Sea", "Shell");

		// Opening a second screen resets the static history and items. Undo there finds nothing to
		// take back, and the layer holds only the new drawing view.
		Pintar_Activity second = open(1);
		Screens.tap(second, "Undo");
		assertEquals(1, Pintar_Activity.itemsLayer.getChildCount());
		assertEquals(drawing(second), Pintar_Activity.itemsLayer.getChildAt(0));
	}

	@Test
	public void clearPlaysTheAnimationAndClearsStrokesAndItems() {
		Pintar_Activity activity = open(1);
		drag();
		addAndAccept(activity, "Beach", "Ball");

		Screens.tap(activity, "Clear");
		ImageView anim = (ImageView) activity.findViewById(R.id.iv_anim2);
		assertEquals(View.VISIBLE, anim.getVisibility());
		assertTrue(((AnimationDrawable) anim.getDrawable()).isRunning());
		// At 800 ms the strokes and items are cleared, with the item views hidden rather than
		// removed. By 2500 ms the animation has stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(0, drawing(activity).strokes.size());
		assertEquals(View.GONE, Pintar_Activity.itemsLayer.getChildAt(1).getVisibility());
		assertTrue(Pintar_Activity.items.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
		assertFalse(((AnimationDrawable) anim.getDrawable()).isRunning());
	}

	@Test
	public void saveWritesTheCaptureIntoTheDrawingsFolderAndShareSendsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Pintar_Activity activity = open(1);
		drag();
		addAndAccept(activity, "Sea", "Coral");

		Screens.tap(activity, "Save");
		assertTrue(Screens.shows(ShadowDialog.getLatestDialog(), "Ad"));
		// Save shows the interstitial and a toast naming the folder, and the folder then holds
		// exactly one file.
		assertEquals("Image saved in /sdcard/SandDraw/", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "SandDraw").listFiles();
		assertEquals(1, saved.length);
		// The capture holds the sand, the stroke and the item (drawn in the middle).
		Bitmap picture;
		try (FileInputStream in = new FileInputStream(saved[0])) {
			picture = BitmapFactory.decodeStream(in);
		}
		View layer = Pintar_Activity.itemsLayer;
		assertEquals(layer.getWidth(), picture.getWidth());
		// (5, 5) is far from the stroke, which runs along the diagonal from (100, 100), so it must
		// be bare sand.
		assertEquals(resourcePixel(R.drawable.fondo1), picture.getPixel(5, 5));
		assertNotEquals(picture.getPixel(5, 5), picture.getPixel(115, 115));
		assertEquals(resourcePixel(R.drawable.coral), picture.getPixel(layer.getWidth() / 2, layer.getHeight() / 2));

		Screens.tap(activity, "Share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(saved[0].getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void aSaveThatCannotWriteShowsNoSavedMessageAndSharesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A file stands where the drawings folder should be.
		new File(Environment.getExternalStorageDirectory(), "SandDraw").createNewFile();
		Pintar_Activity activity = open(1);

		Screens.tap(activity, "Save");
		// No toast appears, and no chooser either, because share has no saved file to send.
		assertNull(ShadowToast.getTextOfLatestToast());
		Screens.tap(activity, "Share");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theSandButtonReturnsToThePickerAndBackToTheStartScreen() {
		Pintar_Activity activity = open(1);
		Screens.tap(activity, "Sand");
		assertEquals(Arena_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = open(1);
		activity.onBackPressed();
		assertEquals(Principal_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
