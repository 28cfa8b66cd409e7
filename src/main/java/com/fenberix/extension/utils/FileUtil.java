package com.fenberix.extension.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

	/**
	 * True when the file's MD5 equals md5 (hex, any case). A file that cannot be read to the end
	 * fails the check.
	 */
	public static boolean md5Check(String md5, File file) throws FileNotFoundException {
		InputStream in = new FileInputStream(file);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; ) {
				digest.update(buf, 0, n);
			}
			return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
		} catch (IOException | NoSuchAlgorithmException e) {
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
