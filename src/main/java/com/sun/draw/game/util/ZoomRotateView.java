package com.sun.draw.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vista que permite al usuario mover, escalar y rotar una imagen con gestos tactiles.
 * 
 *
 */
public class ZoomRotateView extends View implements View.OnTouchListener {

	/**
	 * Establecer la vista con una imagen ({@code Bitmap}), con la cual se podra zoom y rotar
	 * @param context
	 * @param image
	 */
	@SuppressWarnings("deprecation")
	public ZoomRotateView(Context context, Bitmap image) {
		super(context);
		
		this.image = image;
		this.imageWidth = image.getWidth();
		this.imageHeight = image.getHeight();
		this.setMeasuredDimension(imageWidth, imageHeight);
		this.setOnTouchListener(this);
	}
	
	/**
	 * @param radians
	 * @return degrees
	 */
	private static float toDegrees(float radians) {
		return (float) (radians*180.0/Math.PI);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Centring waits for the first draw because the view has no size in the constructor.
		// translation is where the image centre sits in the view.
		if (!centered) {
			final int viewWidth = this.getWidth();
			final int viewHeight = this.getHeight();
			translation.set(viewWidth/2, viewHeight/2);
			centered = true;
		}

		Paint paint = new Paint();
		
		matrix.reset();
		// The order matters: the image centre is moved to the origin so rotation and scaling pivot
		// around it. The last step moves it to translation.
		matrix.postTranslate(-imageWidth/2f, -imageHeight/2f);  // Move to the center
		matrix.postRotate(toDegrees(rotation));  // Rotate icon
		// With scale 1, a 400 px wide image is drawn 200 px wide.
		matrix.postScale(scale/2f, scale/2f);  // Scale at half the zoom value
		matrix.postTranslate(translation.getX(), translation.getY());  // Translate icon
		canvas.drawBitmap(image, matrix, paint);

	}
	
	/**
	 * Actualiza la traslacion, el zoom y la rotacion de la imagen segun el {@link MotionEvent} recibido.
	 * 
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		//Start new point off invalid.
		currentPoint0 = null;
		currentPoint1 = null;
		previousPoint0 = null;
		previousPoint1 = null;
		
		try {
		
			// Deal with information contained in the current MotionEvent
			pointers.update(event);
			
			// With one pointer, translation moves by that finger's last step. It may be the
			// second finger, once the first has lifted.
			if (pointers.getActiveCount() == 1) {
				int active = pointers.isPointerActive(0) ? 0 : 1;
				currentPoint0 = pointers.getCurrent(active);
				previousPoint0 = pointers.getPrevious(active);
				Vector2D delta = pointers.getDelta(active);
				translation.add(delta);
			} else if (pointers.getActiveCount() == 2) {
				// Calculate relevant stuff
				currentPoint0 = pointers.getCurrent(0);
				previousPoint0 = pointers.getPrevious(0);
				currentPoint1 = pointers.getCurrent(1);
				previousPoint1 = pointers.getPrevious(1);

				// The ratio below is new spacing over old: fingers going from 100 to 120 px apart
				// multiply scale by 1.2.
				Vector2D currentV = pointers.getCurrentVector(0, 1);
				Vector2D previousV = pointers.getPreviousVector(0, 1);

				float currentMagnitude = currentV.length();
				float previousMagnitude = previousV.length();
				// Skips scaling when the previous spacing is zero, to avoid dividing by zero.
				if (previousMagnitude != 0) {
					scale = (currentMagnitude/previousMagnitude) * scale;
				}

				// angleBetween gives the old direction minus the new one, so subtracting it adds
				// the fingers' turn since the last event.
				rotation -= Vector2D.angleBetween(currentV, previousV);
			}
			
			invalidate();
		} catch (Throwable t) {
			
		}
		
		return true;
	}

	/**
	 * This callback is triggered when onMeasure is requested. 
	 * It should gauge the size needed to display the view and then call setMeasuredDimension() with those dimensions.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY takes the given size, AT_MOST caps the image size at it, and UNSPECIFIED keeps
		// the image size.
		int width = imageWidth;
		int height = imageHeight;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (widthMode != MeasureSpec.EXACTLY) {
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		} else {
			width = widthSize;
		}
		
		if (heightMode != MeasureSpec.EXACTLY) {
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		} else {
			height = heightSize;
		}
		
		setMeasuredDimension(width, height);
	}
	
	private Bitmap image = null;
	private final int imageWidth;
	private final int imageHeight;
	
	/**
	 * Matriz que traslada, rota y escala la imagen al dibujarla.
	 */
	private Matrix matrix = new Matrix();

	/**
	 * Traslacion de la imagen en los ejes X, Y.
	 */
	private Vector2D translation = new Vector2D();

	/*El valor del zoom aplicado a la imagen */
	private float scale = 1;
	
	/**
	 *  Valor de la rotacion aplicada a la imagen en Radianes.
	 */
	private float rotation = 0;
	/**
	 * Only pointer ids 0 and 1 are tracked.
	 */
	private PointerTracker pointers = new PointerTracker(2);
	
	/**
	 * Indica si la imagen ya se centro en la vista.
	 */
	private boolean centered = false;
	
	/**
	 * Primer punto actual cuando hace el zoom
	 */
	private Vector2D currentPoint0 = null;  // first finger
	
	private Vector2D currentPoint1 = null;  // second finger
	private Vector2D previousPoint0 = null;
	private Vector2D previousPoint1 = null;
}
