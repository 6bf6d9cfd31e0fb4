/*
 * Holds one float radius, fixed once by the constructor.
 */
package com.dorbevia.graphics.shape;

public class Oval {
	private final float radius;

	public Oval(float radius) {
		this.radius = radius;
	}

	public final float getRadius() {
		return radius;
	}
}
