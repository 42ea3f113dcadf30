package com.data.panduola.engine.interf;

import com.data.panduola.bean.SettingInfo;

/**
 * 设置后景图片 实现接口
 * 0 默认，1 为本地路径图片 ，2为在线 url 图片 
 *
 */
public interface ISetMark {
	
	/**
	 * The mark type in SettingInfo follows the class comment: 0 default, 1 local image path, 2
	 * online url image.
	 */
	boolean addMark(SettingInfo settingInfo);
	
	SettingInfo findMark();
	
	boolean updateMark(SettingInfo settingInfo);
}
