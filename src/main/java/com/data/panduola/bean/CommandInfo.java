/*
 * Result type built from an int result and a String message.
 */
package com.data.panduola.bean;

/**
 * 执行命令结果实体类。
 *
 */
public class CommandInfo {

	public CommandInfo(int result, String msg) {
	}
}
