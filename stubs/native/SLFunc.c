/*
 * Stand-in for the SDK's native library SLFunc. SLSDK and Login load it in a static block, and no
 * Java code declares a native method in it, so it is empty: it only has to load.
 */
