/*
 * Login stages of SyvaDorSDK; isInited and isLogined compare their declaration order.
 */
package com.lorrato.sdk.syvador;

enum SDKState {
	StateDefault, StateIniting, StateInited, StateLogin, StateLogined;
}
