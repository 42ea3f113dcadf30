package com.data.panduola.bean;

/**
 * 频道
 */
public class ChannelItem {

}
