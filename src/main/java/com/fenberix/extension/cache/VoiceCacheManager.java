package com.fenberix.extension.cache;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Downloaded voice files, kept for replay. Past MAX files the oldest is deleted.
 */
public class VoiceCacheManager {

	private static final int MAX = 50;

	private static final VoiceCacheManager INSTANCE = new VoiceCacheManager();

	private final Set<String> paths = new LinkedHashSet<String>();

	public static VoiceCacheManager getInstance() {
		return INSTANCE;
	}

	public synchronized void add(String path) {
		paths.remove(path);
		paths.add(path);
		if (paths.size() > MAX) {
			Iterator<String> oldest = paths.iterator();
			new File(oldest.next()).delete();
			oldest.remove();
		}
	}

	/**
	 * True when the file was cached and is still there.
	 */
	public synchronized boolean contains(String path) {
		return paths.contains(path) && new File(path).exists();
	}
}
