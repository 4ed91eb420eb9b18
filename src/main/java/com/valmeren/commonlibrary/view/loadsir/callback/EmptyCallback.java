/*
 * A Callback with no members of its own; its class alone marks this state.
 */
package com.valmeren.commonlibrary.view.loadsir.callback;

public class EmptyCallback extends Callback {
}
