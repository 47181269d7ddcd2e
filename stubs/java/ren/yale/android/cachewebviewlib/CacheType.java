/*
 * Stand-in for the cache web view library (not served): how the cache answers.
 * FORCE serves a listed extension from the cache folder; NORMAL leaves every request to the WebView.
 */
package ren.yale.android.cachewebviewlib;

public enum CacheType {
	NORMAL, FORCE
}
