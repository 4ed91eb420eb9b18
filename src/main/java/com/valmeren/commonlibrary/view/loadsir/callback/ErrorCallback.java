/*
 * A member-less Callback; LoadSir tells states apart by their class alone.
 */
package com.valmeren.commonlibrary.view.loadsir.callback;

public class ErrorCallback extends Callback {
}
