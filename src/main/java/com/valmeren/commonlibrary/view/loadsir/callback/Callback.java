package com.valmeren.commonlibrary.view.loadsir.callback;

/**
 * A load state that LoadSir can show in place of a page.
 */
public abstract class Callback {
}
