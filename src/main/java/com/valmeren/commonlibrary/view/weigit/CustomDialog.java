/*
 * A plain Dialog with the default theme, adding nothing to it.
 */
package com.valmeren.commonlibrary.view.weigit;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
