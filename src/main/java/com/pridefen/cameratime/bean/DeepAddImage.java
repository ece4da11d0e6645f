/*
 * Holds three strings, drag_url, drag_title and frist_img, with plain getters and setters; unlike
 * most beans here it is not Serializable, and every field starts null.
 */
package com.pridefen.cameratime.bean;

public class DeepAddImage {
	private String drag_url;
	private String drag_title;
	private String frist_img;

	public String getDrag_title() {
		return drag_title;
	}

	public String getDrag_url() {
		return drag_url;
	}

	public String getFrist_img() {
		return frist_img;
	}

	public void setDrag_title(String drag_title) {
		this.drag_title = drag_title;
	}

	public void setDrag_url(String drag_url) {
		this.drag_url = drag_url;
	}

	public void setFrist_img(String frist_img) {
		this.frist_img = frist_img;
	}
}
