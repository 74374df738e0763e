/*
 * Unchecked marker exception with only the default no-argument constructor.
 */
package com.db.pbc.phototan.db.errors;

public class UnexpectedException extends RuntimeException {}
