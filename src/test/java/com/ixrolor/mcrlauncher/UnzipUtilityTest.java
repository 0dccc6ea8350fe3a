/*
 * Builds a small zip in a temporary folder and checks that unzip recreates an empty folder entry,
 * a file in nested folders and a top-level file.
 */
package com.ixrolor.mcrlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class UnzipUtilityTest {

	@Test
	public void unzipExtractsNestedFoldersIntoANewFolder() throws Exception {
		File dir = Files.createTempDirectory("unzip").toFile();
		File zipFile = new File(dir, "test.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		// The nested file has no folder entries of its own, so unzip has to create its parent
		// folders.
		zip.putNextEntry(new ZipEntry("empty/"));
		zip.putNextEntry(new ZipEntry("sound/step/grass.txt"));
		zip.write("grass".getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("top.txt"));
		zip.write("top".getBytes(StandardCharsets.UTF_8));
		zip.close();
		// The target folder does not exist yet, which checks that unzip creates it.
		File out = new File(dir, "out/res");
		new UnzipUtility().unzip(zipFile.getPath(), out.getPath());
		assertTrue(new File(out, "empty").isDirectory());
		assertEquals("grass", LauncherCase.read(new File(out, "sound/step/grass.txt")));
		assertEquals("top", LauncherCase.read(new File(out, "top.txt")));
	}
}
