package com.sun.draw.game.util;

import android.view.MotionEvent;

/**
 * El PointerTracker se utiliza para realizar un seguimiento de los punteros
 * multitouch en la pantalla y mantener los registros de donde estan y donde estuvieron en el evento anterior.
 */
public class PointerTracker {

	/**
	 * Slots are indexed by pointer id, so only ids below pointerCount can be stored.
	 */
	public PointerTracker(int pointerCount) {
		this.pointerCount = pointerCount;
		currentPoints = new Vector2D[this.pointerCount];
		previousPoints = new Vector2D[this.pointerCount];
	}
	
	/**
	 * Returns true if the given pointer is onscreen.
	 */
	public boolean isPointerActive(int i) {
		// A pointer is active while its currentPoints slot is set. previousPoints is always
		// cleared together with it.
		return (currentPoints[i] != null);
	}
	
	/**
	 * Returns how many pointers are active.
	 */
	public int getActiveCount() {
		int count = 0;
		for (Vector2D v : currentPoints) {
			if (v != null) {
				count++;
			}			
		}
		return count;
	}
	
	/**
	 * Returns the movement of a pointer, relative to the previous onscreen movement (if any).
	 */
	public Vector2D getDelta(int i) {
		// currentPoints holds the latest accepted position and previousPoints the one before it,
		// so this is the step of the last update. It is zero for an inactive pointer and after the
		// first move, when previousPoints is seeded with the same point.
		Vector2D delta = new Vector2D();
		if (isPointerActive(i)) {
			Vector2D previousPoint =  (previousPoints[i] != null) ? previousPoints[i] : currentPoints[i];
			delta = Vector2D.subtract(currentPoints[i], previousPoint);
		}
		return delta;
	}
	
	/**
	 * Returns the difference between two onscreen points, failing on nulls.
	 */
	private static Vector2D difference(Vector2D start, Vector2D end) {
		if (start == null || end == null) {
			throw new RuntimeException("can't do this on nulls");
		} else {
			// Returns end minus start, the reverse of the argument order in Vector2D.subtract.
			return Vector2D.subtract(end, start);
		}
	}
	
	/**
	 * Getters
	 */
	
	public Vector2D getCurrent(int i) {
		// Returns the stored instance, so changing it changes the tracker. A missing pointer gives
		// a fresh zero vector.
		return (currentPoints[i] != null) ? currentPoints[i] : new Vector2D();
	}
	
	public Vector2D getPrevious(int i) {
		return (previousPoints[i] != null) ? previousPoints[i] : new Vector2D();
	}
	
	public Vector2D getCurrentVector(int i, int j) {
		return PointerTracker.difference(currentPoints[i], currentPoints[j]);
	}
	
	/**
	 * Falls back to the current points while either pointer has no previous position.
	 */
	public Vector2D getPreviousVector(int i, int j) {
		if (previousPoints[i] != null && previousPoints[j] != null) {
			return PointerTracker.difference(previousPoints[i], previousPoints[j]);
		} else {
			return PointerTracker.difference(currentPoints[i], currentPoints[j]);
		} 
	}
	
	/**
	 * Updates the pointers' onscreen information based on the given MotionEvent.
	 * We need the MotionEvent to decide if the onscreen pointers are up or down.
	 * 
	 * @param event the MotionEvent whose information updates our internal state.
	 */
	public void update(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
			// Designate this as a pointer up event.  Clear this pointer
			// from both the current and previous points, so that the pointer
			// is considered not onscreen.
			// Pointers with ids past the slots were never stored.
			int upPointerId = event.getPointerId(event.getActionIndex());
			if (upPointerId < pointerCount) {
				currentPoints[upPointerId] = null;
				previousPoints[upPointerId] = null;
			}
		} else {
			// If the MotionEvent isn't signalling a pointer up, then
			// it's either an ACTION_MOVE, an ACTION_DOWN or a 
			// ACTION_POINTER_DOWN.  In this case it's perfectly safe
			// to simply store all the points of all the pointers onscreen.
			// Slot i follows the pointer whose id is i, at whatever index the event holds it.
			for (int i = 0; i < pointerCount; i++) {
				int index = event.findPointerIndex(i);
				if (index != -1) {
					int pointerId = i;
					Vector2D current = new Vector2D(event.getX(index), event.getY(index));
					if (currentPoints[pointerId] == null) {
						currentPoints[pointerId] = current;
					} else {
						if (previousPoints[pointerId] != null) {
							// The previous position is copied into previousPoints before
							// currentPoints can be overwritten.
							previousPoints[pointerId].set(currentPoints[pointerId]);
						} else {
							previousPoints[pointerId] = new Vector2D(current);
						}
						// Only accept the new position when it moved less than TOLERANCE from the stored one.
						if (Vector2D.subtract(currentPoints[pointerId], current).length() < TOLERANCE) {
							currentPoints[pointerId].set(current); 
						}
						
					}
				} else {
					currentPoints[i] = null;
					previousPoints[i] = null;
				}
			}
		}
		
	}
	
	// The maximum number of pointers we keep track of.
	private final int pointerCount;
	
	// We store the pointer information separately.
	private final Vector2D[] currentPoints; 
	private final Vector2D[] previousPoints; 
	
	private static final float TOLERANCE = 8*8;
}
