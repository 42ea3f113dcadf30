/*
 * Turns a banner JSON response into a BannerListEntity. Both getBannerList variants parse the
 * top-level object, check its boolean "message" flag, parse the "data" field as a second JSON
 * object, and pass a label key to setBannerEntityList. That method parses the array stored under
 * the key into BannerEntity objects. Parse errors are printed and logged rather than thrown, so
 * callers always get an entity back, possibly with its lists never set.
 */
package com.data.panduola.ui.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.bean.BannerEntity;
import com.data.panduola.bean.BannerListEntity;
import com.data.panduola.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BannerUtils {

	/**
	 * 获取广告列表
	 * @param result
	 * @return BannerListEntity
	 */
	public static BannerListEntity getBannerList(String result) {

		BannerListEntity listEntity = new BannerListEntity();
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			// getBooleanValue yields false when "message" is absent, so a response without it
			// returns an entity with no lists filled.
			boolean isSuccess = jsonObject.getBooleanValue("message");
			if (isSuccess) {
				JSONObject data = JSON.parseObject(jsonObject.getString("data"));
				// label_1 entries become the image banners and label_2 entries the column banners,
				// each parsed independently from the same data object.
				listEntity.setImageBannerEntities(setBannerEntityList(data, BannerEntity.label_1));
				listEntity.setColumnBannerEntities(setBannerEntityList(data, BannerEntity.label_2));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		// Returned even when parsing threw part way, so the image list may be set while the column
		// list is not.
		return listEntity;
	}
	
	/**
	 * 获取广告列表，只加载指定的一组数据
	 * @param result
	 * @param label   获取哪组数据，label_1为图片广告，其他为栏目广告
	 * @return BannerListEntity
	 */
	public static BannerListEntity getBannerList(String result,String label) {

		BannerListEntity listEntity = new BannerListEntity();
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			boolean isSuccess = jsonObject.getBooleanValue("message");
			if (isSuccess) {
				JSONObject data = JSON.parseObject(jsonObject.getString("data"));
				// Only an exact label_1 fills the image list; any other label, including null or
				// empty, is parsed into the column list.
				if(!StringUtils.isEmpty(label)&&label.equals(BannerEntity.label_1))
					listEntity.setImageBannerEntities(setBannerEntityList(data, label));
				else {
					listEntity.setColumnBannerEntities(setBannerEntityList(data, label));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return listEntity;
	}
	
	/**
	 * 解析广告接口返回的数据
	 * @param data
	 * @param label
	 * @return List<BannerEntity>
	 */
	private static List<BannerEntity> setBannerEntityList(JSONObject data, String label) {
		
		List<BannerEntity> bannerEntities = new ArrayList<BannerEntity>();
		try {
			// The empty list created above is returned only when this line throws; otherwise
			// whatever parseArray produces replaces it.
			bannerEntities = JSON.parseArray(data.getString(label), BannerEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return bannerEntities;
	}
}
