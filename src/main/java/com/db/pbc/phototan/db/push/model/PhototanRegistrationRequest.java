/*
 * Body for push-notification registration, holding the token entries plus the device code derived
 * by PushClient.
 */
package com.db.pbc.phototan.db.push.model;

import java.util.List;

public class PhototanRegistrationRequest {

  private final List<NotificationSerial> serials;

  private final String deviceCode;

  public PhototanRegistrationRequest(List<NotificationSerial> serials, String deviceCode) {
    this.serials = serials;
    this.deviceCode = deviceCode;
  }
}
