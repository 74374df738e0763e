/*
 * Error body parsed by TransactionApiClient, which reads only its error code.
 */
package com.db.pbc.phototan.db.common;

public class ErrorResponse {
  private int errorCode;
  private String errorMessage;
  private double serverTime;

  public int getErrorCode() {
    return errorCode;
  }
}
