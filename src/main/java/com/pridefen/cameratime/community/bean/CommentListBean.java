/*
 * Wraps one comment-list response: inherited status and tips, plus a Data holding max_id, limit
 * and a CommentItemBean list.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

public class CommentListBean extends BaseHttpBean {
	 private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Prints data only; status and tips are left out.
	 */
	@Override
	public String toString() {
		return "CommentListBean{" +
				"data=" + data +
				'}';
	}

	public class Data implements Serializable{
		private int max_id;
		private int limit;
		private List<CommentItemBean> list;

		public int getLimit() {
			return limit;
		}

		public List<CommentItemBean> getList() {
			return list;
		}

		public int getMax_id() {
			return max_id;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public void setList(List<CommentItemBean> list) {
			this.list = list;
		}

		public void setMax_id(int max_id) {
			this.max_id = max_id;
		}

		/**
		 * Each entry prints through CommentItemBean.toString, so nested users appear as a class
		 * name and hash.
		 */
		@Override
		public String toString() {
			return "Data{" +
					"max_id=" + max_id +
					", limit=" + limit +
					", list=" + list +
					'}';
		}
	}
}
