/*
 * Object exposed to page JavaScript under the name "android" by BookingTicketsActivity. It keeps
 * the activity and a context but declares no methods.
 */
package com.qualarix.dingpiao.activity.qualarix;

import android.content.Context;

public class BookingJsBridge {

    final BookingTicketsActivity activity;
    Context context;

    /**
     * 构造函数
     * @param activity
     * @param context
     */
    public BookingJsBridge(final BookingTicketsActivity activity,final Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }
}
