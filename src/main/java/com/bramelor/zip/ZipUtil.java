package com.bramelor.zip;

import java.io.File;

/**
 * Packs files into zip files. zt-zip does the work; a failure throws its unchecked ZipException.
 */
public class ZipUtil {

	/** Packs the files under rootDir, by their paths relative to it, into zip. */
	public static void pack(File rootDir, File zip) {
		org.zeroturnaround.zip.ZipUtil.pack(rootDir, zip);
	}

	/** Packs file into zip as its one entry, under the file's name. */
	public static void packEntry(File file, File zip) {
		org.zeroturnaround.zip.ZipUtil.packEntry(file, zip);
	}
}
