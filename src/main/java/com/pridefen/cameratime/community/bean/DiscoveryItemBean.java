/*
 * Holds one discovery item as received: author, id, creation strings, text, a types code, media
 * URLs, location, image size strings, like and comment counts, like, follow and favourite states,
 * a tag list, a flow page link, per-size image URLs and a banner. Every setter stores its argument
 * unchecked, so list and object fields stay null until set and ints default to 0. The single
 * video_url field is reached through two getter names and two setter names. Nested ImageUrl is
 * static, while Tabs and User are inner classes tied to an enclosing item.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;
import java.util.List;

public class DiscoveryItemBean implements Serializable {
	private User user;
	private String mpid;// id
	private String created;
	private String created_text; // 描述
	private String content;//内容描述

	/**
	 * Stored as given; this class does not check that the URL or banner field matching the code is
	 * set, so readers must handle nulls for any code.
	 */
	private int types;// 类型 1： 单张图片 ， 2： 视频 , 3:多类型混合

	/**
	 * img_url and img_origin_url are separate strings; neither is derived from the other or from
	 * img_urls.
	 */
	private String img_url;
	private String img_origin_url;
	private String video_url;

	private String locat; // 位置

	/**
	 * Width and height arrive as strings, so a reader must parse them and handle null or
	 * non-numeric text before using them as sizes.
	 */
	private String url_width; // 图片宽度
	private String url_height; // 图片高度

	private int like_count;// 赞


	private int comment_count;// 评论数
	/**
	 * Independent of like_count; changing one does not touch the other, so code that toggles a
	 * like must update both.
	 */
	private int like_state;// 赞
	/**
	 * An int here, while FocusEventBean carries follow_state as a String, so moving a value
	 * between them needs a conversion.
	 */
	private int follow_state;// 1 已关注 , 0 未关注
	private int favorite_state;// 1已收藏

	/**
	 * Starts null; nothing here replaces it with an empty list.
	 */
	private List<Tabs> tag_list;

	private String flow_url; // 流图页面链接 (types 3)
	private List<ImageUrl> img_urls; // 图片各尺寸地址
	private BannerListBean bannerListBean; // 活动Banner (types 4)

	public String getFlow_url() {
		return flow_url;
	}

	public List<ImageUrl> getImg_urls() {
		return img_urls;
	}

	public BannerListBean getBannerListBean() {
		return bannerListBean;
	}

	public void setFlow_url(String flow_url) {
		this.flow_url = flow_url;
	}

	public void setImg_urls(List<ImageUrl> img_urls) {
		this.img_urls = img_urls;
	}

	public void setBannerListBean(BannerListBean bannerListBean) {
		this.bannerListBean = bannerListBean;
	}

	public List<Tabs> getTag_list() {
		return tag_list;
	}

	public void setTag_list(List<Tabs> tag_list) {
		this.tag_list = tag_list;
	}

	public int getComment_count() {
		return comment_count;
	}

	public String getContent() {
		return content;
	}

	public String getCreated() {
		return created;
	}

	public String getCreated_text() {
		return created_text;
	}

	public int getFavorite_state() {
		return favorite_state;
	}

	public int getFollow_state() {
		return follow_state;
	}

	public String getImg_origin_url() {
		return img_origin_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getLike_count() {
		return like_count;
	}

	public int getLike_state() {
		return like_state;
	}

	public String getLocat() {
		return locat;
	}

	public String getMpid() {
		return mpid;
	}

	public int getTypes() {
		return types;
	}

	public String getUrl_height() {
		return url_height;
	}

	public String getUrl_width() {
		return url_width;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Returns video_url, the same field getVideo_url returns; both names read one value.
	 */
	public String getVideoImageUrl() {
		return video_url;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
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

	public void setFavorite_state(int favorite_state) {
		this.favorite_state = favorite_state;
	}

	public void setFollow_state(int follow_state) {
		this.follow_state = follow_state;
	}

	public void setImg_origin_url(String img_origin_url) {
		this.img_origin_url = img_origin_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public void setLike_state(int like_state) {
		this.like_state = like_state;
	}

	public void setLocat(String locat) {
		this.locat = locat;
	}

	public void setMpid(String mpid) {
		this.mpid = mpid;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public void setUrl_height(String url_height) {
		this.url_height = url_height;
	}

	public void setUrl_width(String url_width) {
		this.url_width = url_width;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** The tree-B name of getVideoImageUrl; also the property the JSON field video_url is parsed into. */
	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * Writes the same video_url field as setVideo_url, so whichever is called last wins.
	 */
	public void setVideoImageUrl(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * Prints fields in declaration order up to tag_list; flow_url, img_urls and bannerListBean are
	 * not included.
	 */
	@Override
	public String toString() {
		return "DiscoveryItemBean{" +
				"user=" + user +
				", mpid='" + mpid + '\'' +
				", created='" + created + '\'' +
				", created_text='" + created_text + '\'' +
				", content='" + content + '\'' +
				", types=" + types +
				", img_url='" + img_url + '\'' +
				", img_origin_url='" + img_origin_url + '\'' +
				", video_url='" + video_url + '\'' +
				", locat='" + locat + '\'' +
				", url_width='" + url_width + '\'' +
				", url_height='" + url_height + '\'' +
				", like_count=" + like_count +
				", comment_count=" + comment_count +
				", like_state=" + like_state +
				", follow_state=" + follow_state +
				", favorite_state=" + favorite_state +
				", tag_list=" + tag_list +
				'}';
	}

	/**
	 * One image of a post in three sizes: small (surl), big (burl) and large/original (lurl).
	 * Static, so it can be parsed and passed in an Intent without an enclosing item.
	 */
	public static class ImageUrl implements Serializable {
		/**
		 * Each size is stored independently; a missing size stays null, and nothing falls back to
		 * another size.
		 */
		private String surl;
		private String burl;
		private String lurl;

		public String getSurl() {
			return surl;
		}

		public String getBurl() {
			return burl;
		}

		public String getLurl() {
			return lurl;
		}

		public void setSurl(String surl) {
			this.surl = surl;
		}

		public void setBurl(String burl) {
			this.burl = burl;
		}

		public void setLurl(String lurl) {
			this.lurl = lurl;
		}

		@Override
		public String toString() {
			return "ImageUrl{" +
					"surl='" + surl + '\'' +
					", burl='" + burl + '\'' +
					", lurl='" + lurl + '\'' +
					'}';
		}
	}

	/**
	 * Inner, not static, so each tag holds a reference to the DiscoveryItemBean it was created in;
	 * pairs a tg_id string with a tg_name string.
	 */
	public class Tabs implements Serializable{
		private String tg_id;
		private String tg_name;

		public String getTg_id() {
			return tg_id;
		}

		public String getTg_name() {
			return tg_name;
		}

		public void setTg_id(String tg_id) {
			this.tg_id = tg_id;
		}

		public void setTg_name(String tg_name) {
			this.tg_name = tg_name;
		}

		@Override
		public String toString() {
			return "Tabs{" +
					"tg_id='" + tg_id + '\'' +
					", tg_name='" + tg_name + '\'' +
					'}';
		}
	}

	/**
	 * Unlike CommentItemBean's User, this one overrides toString, so the enclosing toString prints
	 * uid, rname and avatar.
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

		@Override
		public String toString() {
			return "User{" +
					"uid='" + uid + '\'' +
					", rname='" + rname + '\'' +
					", avatar='" + avatar + '\'' +
					'}';
		}
	}
}
