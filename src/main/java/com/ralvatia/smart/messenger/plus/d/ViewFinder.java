package com.ralvatia.smart.messenger.plus.d;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    /**
     * This is an unchecked cast: a wrong T surfaces as ClassCastException where the caller assigns
     * the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
