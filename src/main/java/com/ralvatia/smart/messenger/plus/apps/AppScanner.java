/*
 * Declares the callback through which a scan hands back its list of found chat apps.
 */
package com.ralvatia.smart.messenger.plus.apps;

import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;

import java.util.LinkedList;

public interface AppScanner {
    public interface ScanCallback {
        void onResult(LinkedList<ChatAppBean> chatAppBeanList);
    }
}
