/*
 * Pairs H.264 SPS and PPS byte arrays. The constructor takes pps first and sps second.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class ZOSpsPpsBean {

	public byte[] pps;
	public byte[] sps;

	public ZOSpsPpsBean(byte[] pps, byte[] sps) {

		this.pps = pps;
		this.sps = sps;
	}
}
