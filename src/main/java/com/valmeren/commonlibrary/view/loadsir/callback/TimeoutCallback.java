/*
 * A bare Callback subclass, told apart from the others only by its class.
 */
package com.valmeren.commonlibrary.view.loadsir.callback;

public class TimeoutCallback extends Callback {
}
