/*
 * Groups a product, its screenshot-share entries and its recommendations into one object. Each
 * field starts as an empty object rather than null, so a fresh instance can be read before
 * anything is set.
 */
package com.data.panduola.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 截屏分享话题实体
 *
 */
public class ScreenshotListEntity {
	//产品实体 该实体定义了产品的基本信息
	private ProductEntity productEntities = new ProductEntity();
	//截屏分享信息列表
	private List<ScreenshotEntity> screenshotEntities = new ArrayList<ScreenshotEntity>();
	//推荐信息列表
	private List<RecommendEntity> recommendEntities = new ArrayList<RecommendEntity>();
	/**
	 * Returns the held list itself, so adding to it changes this entity.
	 */
	public List<ScreenshotEntity> getScreenshotEntities() {
		return screenshotEntities;
	}
	
	public ProductEntity getProductEntities() {
		return productEntities;
	}
	/**
	 * Accepts null, which replaces the empty default.
	 */
	public void setProductEntities(ProductEntity productEntities) {
		this.productEntities = productEntities;
	}

	public void setScreenshotEntities(List<ScreenshotEntity> screenshotEntities) {
		this.screenshotEntities = screenshotEntities;
	}

	public List<RecommendEntity> getRecommendEntities() {
		return recommendEntities;
	}
	public void setRecommendEntities(List<RecommendEntity> recommendEntities) {
		this.recommendEntities = recommendEntities;
	}
   
}
