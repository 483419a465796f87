package com.sun.draw.game.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.squareup.picasso.Picasso;
import com.sun.draw.game.Galeria_Activity;
import com.sun.draw.game.R;

import java.io.File;
import java.util.ArrayList;

/**
 * El {@code GalleryAdapter} extiende el {@link ArrayAdapter} para crear
 * un Adaptador que contenga las imagenes de la galeria e implementa {@link View.OnClickListener}. 
 * <br><br> Añade a un contexto General, un Layout propio
 * y organiza en un arrayList los diferentes File, donde se almacenan las imagenes
 * de la galeria.
 * 
 *
 */
public class GalleryAdapter extends ArrayAdapter<File> implements View.OnClickListener {

	/** {@link Context} */
	private Context context;
	
	/** Objeto {@link File}*/
	private ArrayList<File> files;
	
	/**
	 * Crea el adaptador con los ficheros de imagen de la galeria.
	 * 
	 * @param context
	 * @param files
	 */
	public GalleryAdapter(Context context, ArrayList<File> files) {
		super(context, R.layout.adapter_gallery, files);
		
		this.context = context;
		this.files = files;
	}
	
	/**
	 * Recuperan las vistas inflando adaptadores layouts propios.
	 * <br/><br/>
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// context must be a Galeria_Activity, as the cast below requires.
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rowView = convertView;
	    // The click listener and context-menu registration are added only when a row is inflated.
	    // Recycled views keep them.
	    if (rowView == null) {
	        rowView = vi.inflate(R.layout.adapter_gallery, null);
	        
	        rowView.setTag(position);
	        rowView.setOnClickListener(this);
	        ((Galeria_Activity)context).registerForContextMenu(rowView);
	    }
	    
	    // The layout's root view must be a ContenedorImagenes for this cast and the next one to
	    // hold.
	    Picasso.with(context).load(files.get(position)).into(((ContenedorImagenes)rowView));
	    ((ContenedorImagenes)rowView).setContext(context);
	    
	    // Rewritten on every call because a recycled view still carries the position it showed
	    // before. ContenedorImagenes reads it to select the image for deletion.
	    rowView.setTag(position);
		return rowView;
	}
	
	/**
	 * Metodo {@code onClick}: no realiza ninguna accion.
	 */
	@Override
	public void onClick(View v) {
	}
}
