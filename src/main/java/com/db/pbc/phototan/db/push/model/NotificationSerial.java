/*
 * Registration entry pairing a token serial and sequence number with the notification identifier,
 * which registerDevice sets to the same uniqueId for every entry.
 */
package com.db.pbc.phototan.db.push.model;

public class NotificationSerial {

  private final String serialNumber;

  private final String sequenceNumber;

  private final String notificationIdentifier;

  public NotificationSerial(String serialNumber, String sequenceNumber,
      String notificationIdentifier) {
    this.serialNumber = serialNumber;
    this.sequenceNumber = sequenceNumber;
    this.notificationIdentifier = notificationIdentifier;
  }
}
