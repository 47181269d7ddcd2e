package com.lorrato.sdk;

/**
 * Passed to SLGameListener.onInitResult; it carries nothing the callers read.
 */
public class SLInitResult {
}
