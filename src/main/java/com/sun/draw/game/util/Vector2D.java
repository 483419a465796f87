package com.sun.draw.game.util;

/**
 * Esta es un nueva clase Vector con el eje X y Y, {@link Vector2D} y implementa métodos de ayuda.
 */
public class Vector2D {

	public Vector2D() {
	}

	public Vector2D(Vector2D that) {
		this.x = that.x;
		this.y = that.y;
	}
	
	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/*
	 * Getters
	 */
	public float getX() {
		return this.x;
	}
	
	public float getY() {
		return this.y;
	}
	
	public float length() {
		return (float)Math.sqrt(x*x + y*y);
	}
	
	public Vector2D set(Vector2D that) {
		this.x = that.getX();
		this.y = that.getY();
		return this;
	}
	
	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}
	
	/**
	 * Changes this vector in place and returns it for chaining.
	 */
	public Vector2D add(Vector2D that) {
		this.x = this.x + that.getX();
		this.y = this.y + that.getY();
		return this;
	}
	
	/**
	 * Returns start minus end as a new vector.
	 */
	public static Vector2D subtract(Vector2D start, Vector2D end) {
		float x = start.x - end.x;
		float y = start.y - end.y;
		return new Vector2D(x,y);
	}
	
	/**
	 * The result is in radians: v2's direction minus v1's, not wrapped, so it lies between -2π and
	 * 2π. A zero-length argument counts as angle 0.
	 */
	public static float angleBetween(Vector2D v1, Vector2D v2) {
		Vector2D normV1 = Vector2D.normalize(v1);
		Vector2D normV2 = Vector2D.normalize(v2);
		
		return (float) (Math.atan2(normV2.getY(), normV2.getX()) - Math.atan2(normV1.getY(), normV1.getX()));
	}
	
	public static Vector2D normalize(Vector2D vec) {
		float length = vec.length();
		if (length == 0) {
			return new Vector2D();
		} else {
			return new Vector2D(vec.getX()/length, vec.getY()/length);
		}
	}

	/**
	 * Uses the default locale, so the decimal separator may be a comma.
	 */
	@Override
	public String toString() {
		return String.format("(%.4f, %.4f)",x,y);
	}

	/** The x axis */
	private float x;  // Eje X

	/** The y axis */
	private float y;  // Eje Y
}
