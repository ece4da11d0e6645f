/*
 * Carries a counts int and an mpaiID string with plain accessors; nothing is checked, so counts
 * defaults to 0 and mpaiID to null.
 */
package com.pridefen.cameratime.bean;

import java.io.Serializable;

public class CommentEventBean implements Serializable {
	private int counts;
	private String mpaiID;

	public int getCounts() {
		return counts;
	}

	public String getMpaiID() {
		return mpaiID;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public void setMpaiID(String mpaiID) {
		this.mpaiID = mpaiID;
	}
}
