/*
 * Keeps class-wide static slots for two ChannelItem lists and one shared ChannelManage instance.
 */
package com.data.panduola.bean;

import java.util.List;

/**
 * 頻道管理類
 *
 */
public class ChannelManage {

	// 默认的用户选择频道
	public static List<ChannelItem> defaultUserChannels;
	// 默认的其他频道
	public static List<ChannelItem> defaultOtherChannels;
	public static ChannelManage channelManage;


}
