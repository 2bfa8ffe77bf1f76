package com.ralvatia.smart.messenger.plus.d;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    /**
     * T is unchecked: a wrong T surfaces as ClassCastException where the caller assigns the
     * result.
     */
    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
