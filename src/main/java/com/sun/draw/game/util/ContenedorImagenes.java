package com.sun.draw.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sun.draw.game.Galeria_Activity;
import com.sun.draw.game.R;

/**
 * Clase {@code ContenedorImagenes} Extiende de la clase {@link ImageView} y muestra las imagenes de la galeria.
 * Dibuja el icono de borrar en la esquina superior derecha y controla la interaccion: al soltar el toque sobre
 * el icono se pide confirmar el borrado; en cualquier otro punto se abre el menu contextual.
 *
 */
public class ContenedorImagenes extends ImageView {

	/** Objeto Context*/
	private Context context;

	/** Objeto Rect para detectar el area del icono de borrado*/
	private Rect deleteArea;

	public ContenedorImagenes(Context context) {
		super(context);
		this.context = context;
	}

	public ContenedorImagenes(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ContenedorImagenes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = this.getMeasuredWidth();
		// width/70 is integer division done before multiplying, so the height moves in steps of
		// 100. Width 350 gives 500, width 300 gives 400, and any width under 70 gives 0.
		int height = (width/70)*100;
		
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();

        // The delete icon is decoded and scaled on every draw, to 30% of the width and 22% of the
        // height, at the top-right corner.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icono_borrar);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)(getWidth()*0.3), (int)(getHeight()*0.22), false);
        canvas.drawBitmap(scaled, getWidth()-scaled.getWidth(), 0, paint);
        
        // Matches the icon just drawn. deleteArea exists only after the first onDraw, and touch
        // handling reads it.
        deleteArea = new Rect(getWidth()-scaled.getWidth(), 0, getWidth(), scaled.getHeight());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();
		
		switch(event.getAction()){
		
		case MotionEvent.ACTION_UP:
			// context must be a Galeria_Activity, and the tag must be the Integer position set by
			// GalleryAdapter.
			if (deleteArea.contains((int)x, (int)y)) {
				((Galeria_Activity) context).setSelectedPosition((Integer) this.getTag());
				((Galeria_Activity) context).confirmDelete();
				
			} else {
				((Galeria_Activity) context).openContextMenu(this);
			}
			break;
		}
		
		// Consumes every event so the view keeps receiving the gesture through ACTION_UP.
		return true;
	}

	/**
	 * Metodo {@code setContext} asigna un objeto {@code context} al atributo {@code context}
	 * @param context Objeto {@link Context} A ser asignado
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
