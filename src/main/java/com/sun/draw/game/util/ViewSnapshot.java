package com.sun.draw.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 
 * Clase (@code {@link ViewSnapshot})   utiliza unas vistas View y tira una instantanea. Utiliza los mapas de bits, guarda el mapa.
 *
 */
public class ViewSnapshot {
	
	/** Objeto View */
	View view;
	
	/** Objeto Bitmap*/
	Bitmap snapshot;
	
	/** Objeto Context */
	Context context;

	/**
	 * @param context: Contexto desde el cual se muestra la vista.
	 * @param view: Guarda la view.
	 */
	public ViewSnapshot(Context context, View view) {
		this.context = context;
		this.view = view;
	}
	
	public Bitmap capture() {
		// The drawing cache is enabled before buildDrawingCache so that getDrawingCache returns
		// it.
		view.setDrawingCacheEnabled(true);
		// UNSPECIFIED specs with size 0 let the view report its own desired size before the cache
		// is built.
		view.measure(View.MeasureSpec.makeMeasureSpec (0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec (0, View.MeasureSpec.UNSPECIFIED));
	    view.buildDrawingCache(true);
	    snapshot = Bitmap.createBitmap(view.getDrawingCache());
	    return snapshot;
	}
}
