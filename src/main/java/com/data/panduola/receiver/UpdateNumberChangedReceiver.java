/*
 * On its update-number-change action, refreshes the update-count TextView passed in at
 * construction, delegating the display to a new ApkService on each broadcast.
 */
package com.data.panduola.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.data.panduola.engine.impl.ApkService;

public class UpdateNumberChangedReceiver extends BroadcastReceiver {

    /**
     * Held for the receiver's lifetime, so every broadcast updates this same view.
     */
    private TextView tv_update_num_pop;

    public UpdateNumberChangedReceiver(TextView tv_update_num_pop) {
        this.tv_update_num_pop = tv_update_num_pop;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.qxhl.ditanbar.update.number.change")) {
            setUpdatePop(tv_update_num_pop);
        }
    }

    private void setUpdatePop(TextView tv){
        new ApkService().setUpdatePop(tv);
    }
}
