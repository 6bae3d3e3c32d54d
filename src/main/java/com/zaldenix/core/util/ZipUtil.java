/*
 * Extracts every entry of a zip archive under a folder, creating folders as the entries require;
 * the archive is closed even when extraction fails.
 */
package com.zaldenix.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/** Unpacks zip archives. */
public class ZipUtil {
	/** Writes every entry of zipFile under folderPath, keeping the entries' folders. */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			byte[] buffer = new byte[8192];
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folderPath, entry.getName());
				// A folder entry only creates its folder; a file entry also creates its parents,
				// since an archive may list a file before its folder entry or without one.
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				for (int n; (n = in.read(buffer)) != -1;) {
					os.write(buffer, 0, n);
				}
				in.close();
				os.close();
			}
		} finally {
			zip.close();
		}
	}
}
