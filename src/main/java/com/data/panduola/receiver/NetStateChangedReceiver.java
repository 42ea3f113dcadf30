/*
 * Abstract broadcast receiver base; each subclass supplies handleOnNetStateChanged.
 */
package com.data.panduola.receiver;

import android.content.BroadcastReceiver;

/**
 * 网络状态  监控
 * 
 *
 */

public abstract class NetStateChangedReceiver extends BroadcastReceiver {
    

    public abstract void handleOnNetStateChanged();
}
