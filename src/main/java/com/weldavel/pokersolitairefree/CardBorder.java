/*
 * Draws a rectangular card frame as a nine-slice outline without a centre: four fixed 16x16
 * corners and four edges stretched to fill the gap between them. The constructor lays the frame
 * out once at the origin, and draw renders the eight sprites with whatever transform is current.
 */
package com.weldavel.pokersolitairefree;

import com.weldavel.engine.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class CardBorder {
	private Sprite topLeft;
	private Sprite bottomLeft;
	private Sprite topRight;
	private Sprite bottomRight;
	
	private Sprite leftEdge;
	private Sprite rightEdge;
	
	private Sprite topEdge;
	private Sprite bottomEdge;
	
	CardBorder(float width, float length){
		layout(0, 0, width, length);
	}
	
	/**
	 * Corners take the outer quarters of the texture and edges take its middle half, so the border
	 * art stretches without distorting the corners. For example, width 100 and length 140 give top
	 * and bottom edges at x 16 with width 68, and side edges at y 16 with height 108.
	 */
	private void layout(float left, float top, float width, float length){
		topLeft = new Sprite(left, top, 16.0f, 16.0f, 0.00f, 0.00f, 0.25f, 0.25f);
		bottomLeft = new Sprite(left, top + length - 16.0f, 16.0f, 16.0f, 0.00f, 0.75f, 0.25f, 1.00f);
		topRight = new Sprite(left + width - 16.0f, top, 16.0f, 16.0f, 0.75f, 0.00f, 1.00f, 0.25f);
		bottomRight = new Sprite(left + width - 16.0f, top + length - 16.0f, 16.0f, 16.0f, 0.75f, 0.75f, 1.00f, 1.00f);
		
		leftEdge = new Sprite(left, top + 16.0f, 16.0f, length - 32.0f, 0.00f, 0.25f, 0.25f, 0.75f);
		rightEdge = new Sprite(left + width - 16.0f, top + 16.0f, 16.0f, length - 32.0f, 0.75f, 0.25f, 1.00f, 0.75f);
		
		topEdge = new Sprite(left + 16.00f, top, width - 32.0f, 16.0f, 0.25f, 0.00f, 0.75f, 0.25f);
		bottomEdge = new Sprite(left + 16.00f, top + length - 16.0f, width - 32.0f, 16.0f, 0.25f, 0.75f, 0.75f, 1.00f);
	}
	
	public void draw(GL10 gl){
		bottomLeft.draw(gl);
		bottomRight.draw(gl);
		topLeft.draw(gl);
		topRight.draw(gl);
		
		leftEdge.draw(gl);
		rightEdge.draw(gl);
		
		topEdge.draw(gl);
		bottomEdge.draw(gl);
	}

}
