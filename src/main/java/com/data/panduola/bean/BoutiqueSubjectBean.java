/*
 * Plain holder for one featured topic: id, title, creation time, description, cover image, link,
 * author nickname and view count, all kept as strings.
 */
package com.data.panduola.bean;

/**
 * 精品专题
 */
public class BoutiqueSubjectBean {

	/**
	 * Shared static label string, the same for every instance, not a per-object field.
	 */
	public static String label = "specialTopic";

	private String id;
	private String name;
	private String createTime;
	private String description;
	private String imageUrl;
	private String url;
	private String nickname;
	/**
	 * A string, so "100" sorts before "99" unless it is parsed to a number first.
	 */
	private String viewCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
}
