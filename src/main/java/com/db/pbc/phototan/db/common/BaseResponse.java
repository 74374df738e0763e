/*
 * Shared response fields. Only the error code is exposed, and TransactionApiClient treats any
 * nonzero value as a failure.
 */
package com.db.pbc.phototan.db.common;

public class BaseResponse {

  private int errorCode;
  private String message;
  private int retCode;
  private double serverTime;

  public int getErrorCode() {
    return errorCode;
  }
}
