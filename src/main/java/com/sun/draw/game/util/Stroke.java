package com.sun.draw.game.util;

import android.graphics.Path;

/**
 * Clase (@code {@link Stroke})  (Trazo) guarda un Path y el tipo de pincel con el que se dibujo.
 *
 */
public class Stroke {

	/** Atributo Path*/
	Path path;
	/** Tipo de pincel del trazo*/
	int brushType;
	
	public Path getPath() {
		return path;
	}

	public void setPath(Path p) {
		this.path = p;
	}

	public int getBrushType() {
		return brushType;
	}

	/**
	 * Holds the brush type 1 to 6 that ClasePintar replays through setBrushSize.
	 */
	public void setBrushType(int brushType) {
		this.brushType = brushType;
	}

	
}
