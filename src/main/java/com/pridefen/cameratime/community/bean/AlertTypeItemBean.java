/*
 * Holds one alert-type entry with plain accessors: tnid and nid strings, an int type with a
 * separate type_name, content, two creation strings and an int unread. Setters store values
 * unchecked, so strings start null and ints start at 0.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class AlertTypeItemBean implements Serializable {
	private String tnid;
	/**
	 * type and type_name are set separately; nothing here keeps the name in step with the number.
	 */
	private int type;
	private String type_name;
	private String nid;
	private String content;
	private String created;
	private String created_text;
	private int unread;

	public String getContent() {
		return content;
	}

	public String getCreated() {
		return created;
	}

	public String getCreated_text() {
		return created_text;
	}

	public String getNid() {
		return nid;
	}

	public String getTnid() {
		return tnid;
	}

	public int getType() {
		return type;
	}

	public String getType_name() {
		return type_name;
	}

	public int getUnread() {
		return unread;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setCreated_text(String created_text) {
		this.created_text = created_text;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setTnid(String tnid) {
		this.tnid = tnid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	/**
	 * Quotes every value except type, unread included, so a null string prints as 'null' and
	 * unread prints as, say, '3'.
	 */
	@Override
	public String toString() {
		return "AlertTypeItemBean{" +
				"tnid='" + tnid + '\'' +
				", type=" + type +
				", type_name='" + type_name + '\'' +
				", nid='" + nid + '\'' +
				", content='" + content + '\'' +
				", created='" + created + '\'' +
				", created_text='" + created_text + '\'' +
				", unread='" + unread + '\'' +
				'}';
	}
}
