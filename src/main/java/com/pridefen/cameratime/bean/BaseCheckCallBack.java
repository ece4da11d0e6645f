/*
 * Holds a status int that has no setter here and defaults to 0.
 */
package com.pridefen.cameratime.bean;

public class BaseCheckCallBack {
	int status ;

	public int getStatus() {
		return status;
	}
}
