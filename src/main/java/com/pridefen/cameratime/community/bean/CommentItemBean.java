/*
 * Holds one comment: its author, the user it replies to, a rid string, two creation strings and
 * the content, with plain accessors. Both user fields use the inner User class, which carries uid,
 * rname and avatar strings and nothing else.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class CommentItemBean implements Serializable {
	protected static final long serialVersionUID = 1L;
	private User user;
	/**
	 * The user this comment replies to; null, or a User with an empty uid, for a plain comment.
	 */
	private User ruser;
	private String rid;
	private String created;
	private String created_text;
	private String content;

	public String getContent() {
		return content;
	}

	public String getCreated() {
		return created;
	}

	public String getCreated_text() {
		return created_text;
	}

	public String getRid() {
		return rid;
	}

	public User getUser() {
		return user;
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

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getRuser() {
		return ruser;
	}

	public void setRuser(User ruser) {
		this.ruser = ruser;
	}

	/**
	 * Prints user and ruser with Object's default toString, because this User declares none, so
	 * logs show a class name and hash rather than uid; rid is not printed.
	 */
	@Override
	public String toString() {
		return "CommentItemBean{" +
				"user=" + user +
				", ruser=" + ruser +
				", created='" + created + '\'' +
				", created_text='" + created_text + '\'' +
				", content='" + content + '\'' +
				'}';
	}

	/**
	 * A non-static inner class, so each User holds a reference to the CommentItemBean it was
	 * created in.
	 */
	public class User implements Serializable{
		private String uid;
		private String rname;
		private String avatar;

		public String getAvatar() {
			return avatar;
		}

		public String getRname() {
			return rname;
		}

		public String getUid() {
			return uid;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setRname(String rname) {
			this.rname = rname;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}
	}
}
