/*
 * An empty Callback subclass whose type is the only thing distinguishing it.
 */
package com.valmeren.commonlibrary.view.loadsir.callback;

public class NoStylistCallback extends Callback {
}
