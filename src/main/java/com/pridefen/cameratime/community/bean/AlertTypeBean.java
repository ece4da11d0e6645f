/*
 * Has the same shape as AlertListBean, but its Data list holds AlertTypeItemBean entries alongside
 * the inherited status and tips.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

public class AlertTypeBean extends BaseHttpBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Prints data only, so a bean with status set but no data prints just data=null.
	 */
	@Override
	public String toString() {
		return "AlertTypeBean{" +
				"data=" + data +
				'}';
	}

	public class Data implements Serializable{
		private int max_id;
		private int limit;
		private List<AlertTypeItemBean> list;

		public int getLimit() {
			return limit;
		}

		public List<AlertTypeItemBean> getList() {
			return list;
		}

		public int getMax_id() {
			return max_id;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public void setList(List<AlertTypeItemBean> list) {
			this.list = list;
		}

		public void setMax_id(int max_id) {
			this.max_id = max_id;
		}

		/**
		 * List.toString prints each AlertTypeItemBean through its own toString, giving all eight
		 * fields per entry.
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
