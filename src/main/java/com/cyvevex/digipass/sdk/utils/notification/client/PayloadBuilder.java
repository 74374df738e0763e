package com.cyvevex.digipass.sdk.utils.notification.client;

import com.cyvevex.digipass.sdk.utils.notification.client.error.NotificationClientException;

import sdk.mobile.core.security.vault.crypto.CryptoUtils;

import java.io.UnsupportedEncodingException;

/**
 * Builder class that formats a payload.
 */
public class PayloadBuilder {

	protected String payload = null;
	protected int version = 0;

	/**
	 * Constructor
	 */
	protected PayloadBuilder() {
	}

	/**
	 * Encode the payload as a hexadecimal String.
	 *
	 * @return A hexadecimal-encoded String containing the encoded payload.
	 * @throws NotificationClientException if the payload is empty or cannot be encoded.
	 */
	public String encode() throws NotificationClientException {
		if (CryptoUtils.isEmpty(this.payload)) {
			throw new NotificationClientException(-5453);
		}

		// Layout: "01", then "00" "0001" "01", then "02", a four-digit byte length, and the hex
		// bytes. For example, "ab" gives "0100000101" + "020002" + "6162".
		String formattedPayload = "";
		// %02X on a byte prints two hex digits, so (byte) 1 gives "01".
		formattedPayload += String.format("%02X", (byte) 1);
		formattedPayload += String.format("%02X%04X%02X", (byte) 0, (short) 1, (byte) 1);

		byte[] payloadBytes = null;
		try {
			// The length counts UTF-8 bytes, not characters. For example, "é" counts as 2.
			payloadBytes = this.payload.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {

			throw new NotificationClientException(-5450, e);
		}
		String hexPayload = CryptoUtils.toHex(payloadBytes);
		// The length field is four hex digits wide only up to 65535 bytes.
		formattedPayload += String.format("%02X%04X", (byte) 2, payloadBytes.length);
		formattedPayload += hexPayload;

		return formattedPayload;
	}

	/**
	 * Set the payload that will be encoded.
	 *
	 * @param payload the payload that will be encoded
	 */
	public void setPayload(String payload) {
		this.payload = payload;
	}
}
