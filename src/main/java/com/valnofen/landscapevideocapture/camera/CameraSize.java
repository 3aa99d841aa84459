/*
 * Holds a width and height pair for a camera size; neither value can change after construction.
 */
package com.valnofen.landscapevideocapture.camera;

public class CameraSize {
	
	public final int width;
	public final int height;

	public CameraSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
