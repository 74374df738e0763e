/*
 * Unchecked exception with no fields or constructors beyond the default.
 */
package com.db.pbc.phototan.db.errors;

public class SessionException extends RuntimeException {
}
