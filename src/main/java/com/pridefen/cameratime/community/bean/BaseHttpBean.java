/*
 * Base of the response beans in this package: a status int and a tips string, where status
 * defaults to 0 until set. toString reports only these two fields, while AlertListBean,
 * AlertTypeBean and CommentListBean override it to print data alone.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class BaseHttpBean implements Serializable {
	protected static final long serialVersionUID = 1L;
	protected int status;
	protected String tips;

	public int getStatus() {
		return status;
	}

	public String getTips() {
		return tips;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	@Override
	public String toString() {
		return "BaseHttpBean{" +
				"status=" + status +
				", tips='" + tips + '\'' +
				'}';
	}
}
