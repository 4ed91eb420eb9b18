/*
 * Adds nothing to Callback; the class itself is what identifies this state.
 */
package com.valmeren.commonlibrary.view.loadsir.callback;

public class LoadingCallback extends Callback {
}
