package com.evralix.kk.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Util for toast
 */
public class UIToastUtil {

    /**
     * Show message.
     * @param context should not be null
     * @param contentToShow content to show
     */
    public static void toast(Context context, String contentToShow){
        // The context must not be null. Shows a short toast.
        Toast.makeText(context,contentToShow, Toast.LENGTH_SHORT).show();
    }
}
