package com.solnolor.quickshopping.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * Sizes and clears cache folders.
 */
public class DataCleanManager {

	/**
	 * Deletes everything inside the folder at filePath; the folder itself stays.
	 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/**
	 * Total size in bytes of the files under file; 0 for a folder that does not exist.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : fileList) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * A byte count as text with two decimals, e.g. 1536 gives "1.50KB"; below 1 KB it is "0K".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return format(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return format(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return format(gigaByte) + "GB";
		}
		return format(teraBytes) + "TB";
	}

	private static String format(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}

	private static void deleteFilesByDirectory(File directory) {
		File[] fileList = directory.listFiles();
		if (fileList == null) {
			return;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				deleteFilesByDirectory(f);
			}
			f.delete();
		}
	}
}
