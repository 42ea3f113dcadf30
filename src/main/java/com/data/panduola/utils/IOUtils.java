/*
 * Writes a byte array to a file inside a directory, and reads an input stream fully into memory.
 */
package com.data.panduola.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/**
	 * 把 data 写入 dirPath/fileName（目录不存在时创建，文件已存在时覆盖）
	 * @return 写入的文件；写入失败时记录日志，文件可能不完整
	 */
	public static File getFile(byte[] data, String dirPath, String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// Missing parent directories are created first, because the FileOutputStream below
			// would otherwise fail with an IOException.
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			LoggerUtils.e("IOUtils.getFile " + file + " : " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 读出 in 的全部内容，读完后关闭 in
	 */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 only at end of stream. Each pass copies just the len bytes actually
		// read, so a short final read adds no leftover buffer bytes.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
