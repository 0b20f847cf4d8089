/*
 * Adds up the file lengths under a path and scales the total to the requested unit.
 */
package com.jalvirel.auto360.helper;

import java.io.File;

/**
 * 计算文件或文件夹大小
 */
public class FileSizeUtil {

	/**
	 * @param sizeType 1=B，2=KB，3=MB，4=GB
	 * @return 大小，保留两位小数；路径不存在时为0
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		// Divides by 1024^(sizeType-1): 1572864 bytes with sizeType 3 gives 1.5. A sizeType below
		// 1 counts as bytes.
		double value = size / Math.pow(1024, Math.max(sizeType, 1) - 1);
		return Math.round(value * 100) / 100.0;
	}

	/**
	 * 文件夹递归累加
	 */
	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
