package com.solmevio.qszc.manling.config;

import ren.yale.android.cachewebviewlib.CacheExtensionConfig;

/**
 * The game's cache extension list; App fills it.
 */
public class MyCacheExtensionConfig extends CacheExtensionConfig {
}
