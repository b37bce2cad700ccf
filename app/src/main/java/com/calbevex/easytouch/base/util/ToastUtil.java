/*
 * Shows a short toast whose text is the string resource with the given id.
 */
package com.calbevex.easytouch.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
