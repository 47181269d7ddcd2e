/*
 * Stand-in for the cache web view library (not served): the file extensions that are cached.
 */
package ren.yale.android.cachewebviewlib;

import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {
	private final Set<String> extensions = new HashSet<>();

	public CacheExtensionConfig addExtension(String extension) {
		extensions.add(extension.toLowerCase());
		return this;
	}

	public CacheExtensionConfig removeExtension(String extension) {
		extensions.remove(extension.toLowerCase());
		return this;
	}

	boolean canCache(String extension) {
		return extensions.contains(extension.toLowerCase());
	}
}
