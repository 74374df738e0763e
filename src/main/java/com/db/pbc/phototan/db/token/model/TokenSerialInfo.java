/*
 * Pairs a token's serial number with its sequence number as strings; the constructor sets both,
 * and afterwards they are only read.
 */
package com.db.pbc.phototan.db.token.model;

public class TokenSerialInfo {
	
	private String serialNumber;
	private String sequenceNumber;
	
	public TokenSerialInfo(String serialNumber, String sequenceNumber) {
		this.serialNumber = serialNumber;
		this.sequenceNumber = sequenceNumber;
	}
	
	public String getSequenceNumber() {
		return sequenceNumber;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	
}
