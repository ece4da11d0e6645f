/*
 * Carries a uid and a follow_state string; follow_state is public as well as having accessors, so
 * code may change it directly.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class FocusEventBean implements Serializable {
	private String uid;
	public String follow_state;

	public String getFollow_state() {
		return follow_state;
	}

	public String getUid() {
		return uid;
	}

	public void setFollow_state(String follow_state) {
		this.follow_state = follow_state;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
