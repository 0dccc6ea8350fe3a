/*
 * Extracts every entry of a zip archive beneath a target folder, creating folders as needed and
 * overwriting files that already exist.
 */
package com.ixrolor.mcrlauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file, folders included, into a folder.
 */
public class UnzipUtility {

	public void unzip(String zipFile, String outFolder) throws IOException {
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File out = new File(outFolder, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// A file entry can come without entries for its folders, so its parent is made
					// first. Files.copy reads from the zip stream only up to the end of the
					// current entry.
					out.getParentFile().mkdirs();
					Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} finally {
			zip.close();
		}
	}
}
