/*
 * Wraps one alert-list response: BaseHttpBean's status and tips, plus a Data holding max_id, limit
 * and an AlertItemBean list.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

public class AlertListBean extends BaseHttpBean {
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
		return "AlertListBean{" +
				"data=" + data +
				'}';
	}

	/**
	 * An inner class tied to its enclosing bean; list starts null and the ints start at 0 until
	 * set.
	 */
	public class Data implements Serializable{
		private int max_id;
		private int limit;
		private List<AlertItemBean> list;

		public int getLimit() {
			return limit;
		}

		public List<AlertItemBean> getList() {
			return list;
		}

		public int getMax_id() {
			return max_id;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public void setList(List<AlertItemBean> list) {
			this.list = list;
		}

		public void setMax_id(int max_id) {
			this.max_id = max_id;
		}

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
