/*
 * Serializes any object to JSON with fastjson and stores the UTF-8 text as the only entry of a zip
 * archive built in memory.
 */
package com.data.panduola.utils.compress;

import com.alibaba.fastjson.JSON;
import com.data.panduola.utils.LoggerUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩上传的数据
 */
public class CompressUtil {

	/** 压缩包中唯一条目的名字 */
	private static final String ENTRY_NAME = "data.json";

	/**
	 * 把 obj 转为 JSON 文本（UTF-8），压缩为只含一个条目 data.json 的 zip
	 * @return zip 文件的字节
	 */
	public static byte[] compressZip(Object obj) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ZipOutputStream zos = new ZipOutputStream(bos);
			zos.putNextEntry(new ZipEntry(ENTRY_NAME));
			zos.write(JSON.toJSONString(obj).getBytes("UTF-8"));
			zos.closeEntry();
			// Closing the ZipOutputStream writes the central directory; bytes taken before this
			// point would not form a readable zip.
			zos.close();
		} catch (IOException e) {
			// 只写内存，不会发生
			LoggerUtils.e(e.toString());
		}
		return bos.toByteArray();
	}
}
