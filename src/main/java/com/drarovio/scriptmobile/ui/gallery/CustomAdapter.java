package com.drarovio.scriptmobile.ui.gallery;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CustomAdapter {

	public static class ZipMan {
		/**
		 * Extracts every file entry of zipFile under location, creating parent folders as needed.
		 * Any IOException is printed and thrown on, ending extraction early.
		 */
		public static void Unzip(String zipFile, String location) {
			byte[] buffer = new byte[1024];
			try {
				File f = new File(location);
				f.mkdir();
				System.out.println(location + " created");
				ZipFile zip = new ZipFile(new File(zipFile));
				Enumeration zipFileEntries = zip.entries();

				while (zipFileEntries.hasMoreElements()) {
					ZipEntry ze = (ZipEntry)zipFileEntries.nextElement();
					File destFile = new File(location, ze.getName());
					File destinationParent = destFile.getParentFile();
					// Needed per entry since archives need not list directory entries before the
					// files inside them.
					destinationParent.mkdirs();

					if (!ze.isDirectory()) {
						System.out.println("Extracting " + destFile);
						BufferedInputStream is = new BufferedInputStream(zip.getInputStream(ze));

						int currentByte;

						// write the current file to disk
						FileOutputStream fos = new FileOutputStream(destFile);
						BufferedOutputStream dest = new BufferedOutputStream(fos,
								buffer.length);

						// read and write until last byte is encountered
						while ((currentByte = is.read(buffer, 0, buffer.length)) != -1) {
							dest.write(buffer, 0, currentByte);
						}
						dest.flush();
						dest.close();
						is.close();
					}
				}
				zip.close();
			} catch (IOException ioe) {
				System.out.println("IOError :" + ioe);
				throw new RuntimeException(ioe);
			}
		}

		public static void main(String[] args) throws Exception {
		}
	}
}
