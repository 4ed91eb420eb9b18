/*
 * Carries no behaviour beyond Callback; its class is the state's identity.
 */
package com.valmeren.commonlibrary.view.loadsir.callback;

public class SuccessCallback extends Callback {
}
