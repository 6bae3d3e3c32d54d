package com.zaldenix.JLPT2Listening.util;

import java.io.File;
import java.io.FilenameFilter;

/** Counts the files of a folder that a filter accepts. */
public class ListFileUtil {

	/** Accepts names ending in the suffix, e.g. ".mp3". */
	public static class MyFilenameFilter implements FilenameFilter {
		private String suffix;

		public MyFilenameFilter(String suffix) {
			this.suffix = suffix;
		}

		public boolean accept(File dir, String name) {
			return name.endsWith(suffix);
		}
	}

	/** 0 when the folder is absent. */
	public static int listFilesByFilenameFilter(FilenameFilter filter, String dir) {
		String[] names = new File(dir).list(filter);
		return names == null ? 0 : names.length;
	}
}
