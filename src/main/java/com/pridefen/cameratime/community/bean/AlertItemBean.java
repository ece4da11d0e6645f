package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

/**
 * One notification of an alert list. type "1" is a system notice, "2" a message about a post
 * (mpid); cinfo is the time line shown above the content. id is the notification id (nid) used
 * to delete it.
 */
public class AlertItemBean implements Serializable {
	private String id;
	private String type;
	private String cinfo;
	private String content;
	private String mpid;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCinfo() {
		return cinfo;
	}

	public String getContent() {
		return content;
	}

	public String getMpid() {
		return mpid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMpid(String mpid) {
		this.mpid = mpid;
	}

	@Override
	public String toString() {
		return "AlertItemBean{" +
				"id='" + id + '\'' +
				", type='" + type + '\'' +
				", cinfo='" + cinfo + '\'' +
				", content='" + content + '\'' +
				", mpid='" + mpid + '\'' +
				'}';
	}
}
