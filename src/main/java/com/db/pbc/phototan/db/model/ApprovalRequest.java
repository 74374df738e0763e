/*
 * Holds an approval request as an ordered list of styled key/value pairs with a signature, plus
 * approval text that is set afterwards through its setter and stays null until then.
 */
package com.db.pbc.phototan.db.model;

import java.io.Serializable;
import java.util.List;

/**
 * Approval request made of styled key/value pairs and a signature.
 */
public class ApprovalRequest implements Serializable {

	public static final String TITLE_LABEL = "title";
	
	/**
	 * The list passed to the constructor is kept and returned as is, not copied, so changes made
	 * by a caller show through.
	 */
	private List<TextPair> values;
	
	private String signature;
	
	private String approvalText;

	public ApprovalRequest(List<TextPair> values, String signature) {
		this.values = values;
		this.signature = signature;
	}

	public String getApprovalText() {
		return approvalText;
	}

	public void setApprovalText(String approvalText) {
		this.approvalText = approvalText;
	}
	
	public String getSignature() {
		return signature;
	}
	
	public List<TextPair> getValues() {
		return values;
	}
}
