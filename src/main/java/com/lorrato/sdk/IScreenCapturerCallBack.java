package com.lorrato.sdk;

/**
 * Handed to SLGameListener.onScreenCapturer; no SDK code calls into it.
 */
public interface IScreenCapturerCallBack {
}
