package com.lorrato.sdk;

/**
 * Passed to SLGameListener.onPayResult; it carries nothing the callers read.
 */
public class SLPayResult {
}
