/*
 * Pairs a styled key with a styled value; neither reference can be replaced after construction,
 * though the TextStyle objects themselves stay mutable.
 */
package com.db.pbc.phototan.db.model;

import java.io.Serializable;

/**
 * Key/value pair of styled texts.
 */
public class TextPair implements Serializable {

	private TextStyle key;
	
	private TextStyle value;

	public TextPair(TextStyle key, TextStyle value) {
		this.key = key;
		this.value = value;
	}
	
	public TextStyle getKey() {
		return key;
	}

	public TextStyle getValue() {
		return value;
	}
}
