/*
 * A finger-drawing view: touches build a Path, and lifting the finger saves a copy as a Stroke
 * with the current brush type. onDraw clears the canvas, draws the background, then replays every
 * saved stroke and finally the stroke still in progress. Each stroke is drawn twice: first a wide,
 * blurred stroke filled with the tiled pattern, then a narrower, blurred stroke in the pattern's
 * colour. Both Paints are shared and are reconfigured by setBrushSize before each stroke is drawn.
 * setBackground scales its bitmaps by viewWidth, so it has to run after onSizeChanged, and it must
 * run before the first onDraw so that the background exists; SizeListener.onResize is the hook for
 * that.
 */
package com.sun.draw.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sun.draw.game.Pintar_Activity;
import com.sun.draw.game.R;

import java.util.ArrayList;

/**
 * 
 * Vista Personalizada "ClasePintar" la cual se encarga de dibujar. Contiene la logica de dibujar. Te muestra el rastro de la linea de tu seleccion
 * teniendo en cuenta el Tamaño, la forma y el estilo seleccionado.La linea o trazo es Rellenado y Sombra, tiene Blur todo esto gracias ajusta algunas
 * propiedades de las clases Paint, Path y BitMap, .
 */
public class ClasePintar extends View {


	/** Mapa de bits para el fondo*/
	Bitmap background;
	/** Alto de la vista*/
	int viewHeight;
	/** Ancho de la vista*/
	int viewWidth;
	/** Pantalla de ancho*/
	int screenWidth;
	/** Indice del patron de fondo seleccionado*/
	int patternIndex;

    /**
     * Wide under-layer paint that is filled with the tiled pattern through the shader set in
     * setBackground.
     */
    Paint bitmapPaint = new Paint();

    /** Objeto para pintar */
	Paint colorPaint = new Paint();
	/** Objeto Path para dibujar imitando la direccion del toque en la pantalla*/
	Path currentPath = new Path();
	/** Trazos terminados, en el orden en que se dibujaron */
	ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	/**  Mapa de bits del patrón  */
	Bitmap pattern;
	/**
	 * Current brush, 1 to 6. setBrushSize sets it, and each new Stroke records it.
	 */
	int brushType;
	/** escuchador*/
	private SizeListener listener;
	/**
	 * Repeats the pattern bitmap in both directions under the whole stroke.
	 */
	private BitmapShader shader;
	Context context;


    /**
     * constructor
     * */
    public ClasePintar(Context context) {
		super(context);
		this.context = context;
	}

	public ClasePintar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ClasePintar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Escala el mapa de bits al ancho deseado conservando su proporcion.
	 */
    private Bitmap scaleBitmap(Bitmap resizing, int desiredWidth, int desiredHeight, int origWidth, int origHeight){
		// Only the width is honoured, because desiredHeight is ignored and the height follows the
		// aspect ratio in integer arithmetic. For example, 400x300 scaled to width 800 gives
		// 800*300/400 = 600. origWidth must not be zero.
		return Bitmap.createScaledBitmap(resizing, desiredWidth, desiredWidth * origHeight / origWidth, true);
	}
	
	/**
	 * 
	 * @param background
	 * @param pos
	 */
	public void setBackground(Bitmap background, Integer pos){

		this.patternIndex = pos;

        // Values outside 1 to 4 leave the previous pattern and colour in place.
        switch(pos){
		case 1:

            // The pattern is scaled to the view width, so viewWidth must already be set by
            // onSizeChanged.
            this.pattern = BitmapFactory.decodeResource(getResources(), R.drawable.fondo16);
            this.pattern = scaleBitmap(pattern,this.viewWidth, this.viewHeight,this.pattern.getWidth(),this.pattern.getHeight());
			this.colorPaint.setColor(Color.argb(220, 73,51,40));
			break;
		case 2:

			this.pattern = BitmapFactory.decodeResource(getResources(), R.drawable.fondo17);
			this.pattern = scaleBitmap(pattern,this.viewWidth, this.viewHeight,this.pattern.getWidth(),this.pattern.getHeight());
			this.colorPaint.setColor(Color.rgb(32,32,32));
			break;
		case 3:

			this.pattern = BitmapFactory.decodeResource(getResources(), R.drawable.fondo18);
			this.pattern = scaleBitmap(pattern,this.viewWidth, this.viewHeight,this.pattern.getWidth(),this.pattern.getHeight());
			this.colorPaint.setColor(Color.rgb(73,51,40));
			break;
		case 4:

			this.pattern = BitmapFactory.decodeResource(getResources(), R.drawable.fondo19);
			this.pattern = scaleBitmap(pattern,this.viewWidth, this.viewHeight,this.pattern.getWidth(),this.pattern.getHeight());
			this.colorPaint.setColor(Color.rgb(85,75,70));

			break;
		}

      	// The screen width is read before setBrushSize(3) below, because every brush dimension is
      	// scaled from it.
      	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      	Display display = wm.getDefaultDisplay();
      	this.screenWidth = display.getWidth();
      	
		this.background = background;
		this.background = scaleBitmap(this.background,this.viewWidth,this.viewHeight,this.background.getWidth(),this.background.getHeight());

		// The shader is built after the switch so that it wraps the newly chosen pattern.
		this.shader = new BitmapShader(this.pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		// Each background change resets the brush to type 3.
		this.setBrushSize(3);
		this.brushType = 3;

		//Styling for the ink brush
		bitmapPaint.setStyle(Paint.Style.STROKE);

		bitmapPaint.setShader(shader);
		bitmapPaint.setFilterBitmap(true);


		colorPaint.setStyle(Paint.Style.STROKE);

		colorPaint.setFilterBitmap(true);
		
	}

	//Creates a DashPathEffect for the paintbrush
    private Path createNarrowDashPath() {
        // The stamp is two 12-wide bars, from y 3 to 7 and from -7 to -3, with a gap along the
        // centre line.
        Path path = new Path();
        path.moveTo(-6, 7);
        path.lineTo( 6, 7);
        path.lineTo( 6, 3);
        path.lineTo(-6, 3);
        path.close();
        path.moveTo(-6, -7);
        path.lineTo( 6, -7);
        path.lineTo( 6, -3);
        path.lineTo(-6, -3);
 
        return path;
    }
    
   /**
    * The wide stamp has the same shape as the narrow one, but each bar is 7 units tall (3 to 10).
    */
   private Path createWideDashPath() {
        Path path = new Path();
        path.moveTo(-6, 10);
        path.lineTo( 6, 10);
        path.lineTo( 6, 3);
        path.lineTo(-6, 3);
        path.close();
        path.moveTo(-6, -10);
        path.lineTo( 6, -10);
        path.lineTo( 6, -3);
        path.lineTo(-6, -3);
 
        return path;
    }
    
	
    public void setBrushSize(int s) {


    	// Sizes are proportional to a 1600-pixel-wide screen. Branches 1, 3 and 4 use integer
    	// division. With screenWidth 800 and s=1: width 20, color_width 4, blur 1, color_blur 2
    	// (4000/1600 truncated). For any s outside 1 to 6, everything stays 0 and brushType and
    	// the path effect are left unchanged.
    	float width = 0, color_width=0, blur=0, color_blur=0;

        if (s == 1) {
            width = this.screenWidth * 40/1600;
            color_width = this.screenWidth * 9/1600;
            blur = this.screenWidth * 2/1600;
            color_blur = this.screenWidth * 5/1600;
            colorPaint.setPathEffect(null);
            brushType=1;
        }


        if (s == 2) {
            width = this.screenWidth * 50/1600;
            color_width = this.screenWidth * 11.5f/1600;
            blur = this.screenWidth * 3f/1600;
            color_blur = this.screenWidth * 6.5f/1600;
            colorPaint.setPathEffect(null);
            brushType=2;
        }

        if (s == 3) {
            width = this.screenWidth * 80/1600;
            color_width = this.screenWidth * 18/1600;
            blur = this.screenWidth * 4/1600;
            color_blur = this.screenWidth * 10/1600;
            colorPaint.setPathEffect(null);
            brushType=3;
        }

        if (s == 4) {
            width = this.screenWidth * 100/1600;
            color_width = this.screenWidth * 22.5f/1600;
            blur = this.screenWidth * 5.5f/1600;
            color_blur = this.screenWidth * 12.5f/1600;
            colorPaint.setPathEffect(null);
            brushType=4;
        }

	    //Creates the NarrowDashPathEffect for the paintbrush
		if (s == 5) {
			width = this.screenWidth * 70/1600;
	        color_width = this.screenWidth * 13.5f/1600;
            blur = this.screenWidth * 4.5f/1600;
            color_blur = this.screenWidth * 3.8f/1600;
			Path dashPath = createNarrowDashPath();
	        // PathDashPathEffect stamps dashPath every 12 pixels, starting at phase 3, and MORPH
	        // bends each stamp to follow the curve.
	        colorPaint.setPathEffect(new PathDashPathEffect(dashPath, 12, 3, PathDashPathEffect.Style.MORPH));
            brushType=5;
		}
		
		//Creates the WideDashPathEffect for the paintbrush
		if (s == 6) {

			width = this.screenWidth * 90/1600;
	        color_width = this.screenWidth * 13.5f/1600;
            blur = this.screenWidth * 4.5f/1600;
            color_blur = this.screenWidth * 4.8f/1600;
			Path dashPath = createWideDashPath();
	        colorPaint.setPathEffect(new PathDashPathEffect(dashPath, 12, 3, PathDashPathEffect.Style.MORPH));
            brushType=6;
		}

		// BlurMaskFilter needs a radius above zero, so both blurs are clamped to at least 1. This
		// also covers screenWidth 0 and small screens.
		if(blur < 1) {
			blur = 1;
		}
		if(color_blur < 1) {
			color_blur = 1;
		}

		BlurMaskFilter bitmapMask = new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL);
		BlurMaskFilter colorMask = new BlurMaskFilter(color_blur, BlurMaskFilter.Blur.NORMAL);
		bitmapPaint.setStrokeWidth(width);
		colorPaint.setStrokeWidth(color_width);


		bitmapPaint.setMaskFilter(bitmapMask);
		colorPaint.setMaskFilter(colorMask);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// setBrushSize overwrites brushType while strokes are replayed, so the user's brush is
		// saved here and restored at the end.
		int currentBrushType = brushType;

        // The canvas is cleared to transparent so that nothing from the previous frame remains.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.drawBitmap(this.background, 0, 0, null);
		
		for(int i=0; i<strokes.size(); i++) {
			this.setBrushSize(strokes.get(i).getBrushType());

			// The pattern layer is drawn first so that the narrower coloured line sits on top of
			// it.
			canvas.drawPath(strokes.get(i).getPath(), bitmapPaint);
			canvas.drawPath(strokes.get(i).getPath(), colorPaint);
		}
		
		this.setBrushSize(currentBrushType);
		canvas.drawPath(currentPath, bitmapPaint);
		canvas.drawPath(currentPath, colorPaint);
	}

    public void undo() {
    	int  count = this.strokes.size();

    	// On an empty list this does nothing; otherwise only the last finished stroke is removed.
    	if (count != 0) {
    		this.strokes.remove(count-1);
    		invalidate();

    	}
    }

    public void clear() {
    	// Removing the list from itself empties it.
    	this.strokes.removeAll(strokes);
    	invalidate();
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

        switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// DOWN only starts a new contour. The path holds a single stroke because it is reset
			// on UP.
			currentPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			currentPath.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			Stroke newStroke = new Stroke();
			// A copy is stored because currentPath is reset just below and reused for the next
			// stroke.
			newStroke.setPath(new Path(currentPath));
			newStroke.setBrushType(brushType);
			this.strokes.add(newStroke);
			currentPath.reset();
            // Adds a 1 to the activity's shared history for each finished stroke.
            Pintar_Activity.actionHistory.add(1);

			break;
		}

        // The items layer's cached drawing is discarded on every touch event, including moves.
        Pintar_Activity.itemsLayer.destroyDrawingCache();
        Pintar_Activity.itemsLayer.setDrawingCacheEnabled(false);
		invalidate();

		// Returning true keeps MOVE and UP events coming after DOWN.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// These sizes are stored before the listener fires, so onResize can call setBackground
		// with the new dimensions.
		this.viewWidth = w;
		this.viewHeight = h;
		if(listener != null) {
			listener.onResize();
		}
	}
	
	public SizeListener getListener() {
		return listener;
	}

	public void setListener(SizeListener listener) {
		this.listener = listener;
	}

	public interface SizeListener {
		 public void onResize();
	} 
}
