/*
 * Unchecked exception carrying an int error code that is set at construction and read back
 * unchanged.
 */
package com.db.pbc.phototan.db.errors;

public class ErrorCodeException extends RuntimeException{

    private final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
