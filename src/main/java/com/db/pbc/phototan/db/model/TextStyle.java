/*
 * Mutable, serializable holder for one piece of text and its integer style settings, filled in
 * through setters.
 */
package com.db.pbc.phototan.db.model;

import java.io.Serializable;

/**
 * Stores a piece of text together with its style attributes.
 */
public class TextStyle implements Serializable {

	/**
	 * The int fields start at 0 and text at null until their setters run; the code gives no
	 * meaning to particular values, so writer and reader must agree on the encoding.
	 */
	private int alignment;
	
	private int color;
	
	private String text;
	
	private int textOptions;
	
	private int textSize;

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getText() {
		return text;
	}
	
	public void setTextOptions(int textOptions) {
		this.textOptions = textOptions;
	}

	public int getTextOptions() {
		return textOptions;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

}
