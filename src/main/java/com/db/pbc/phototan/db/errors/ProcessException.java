/*
 * Unchecked marker exception that carries no message, code or cause.
 */
package com.db.pbc.phototan.db.errors;

public class ProcessException extends RuntimeException {}
