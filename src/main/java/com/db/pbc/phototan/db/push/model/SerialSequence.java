/*
 * Deletion entry pairing a token's serial and sequence number, without a notification identifier.
 */
package com.db.pbc.phototan.db.push.model;

  public class SerialSequence {

    private final String serialNumber;

    private final String sequenceNumber;

    public SerialSequence(String serialNumber, String sequenceNumber) {
      this.serialNumber = serialNumber;
      this.sequenceNumber = sequenceNumber;
    }
  }
