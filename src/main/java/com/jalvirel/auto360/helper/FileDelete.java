/*
 * Deletes a single file, or empties a folder tree while keeping the top folder.
 */
package com.jalvirel.auto360.helper;

import java.io.File;

/**
 * 删除文件，或清空文件夹（清除缓存）
 */
public class FileDelete {

	/**
	 * 文件直接删除；文件夹递归删除其中内容，文件夹本身保留，缓存还要往里写
	 */
	public static void DeleteFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			deleteContents(file);
		} else {
			file.delete();
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// The folder is emptied first because File.delete fails on a non-empty folder.
				deleteContents(f);
			}
			f.delete();
		}
	}
}
