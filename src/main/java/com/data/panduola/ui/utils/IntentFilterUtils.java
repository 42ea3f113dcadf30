/*
 * Registers a subclass-supplied receiver for connectivity changes and turns each connectivity
 * check into one of four transition codes by comparing it with the previously seen state.
 */
package com.data.panduola.ui.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.data.panduola.net.NetUtils;
import com.data.panduola.receiver.NetStateChangedReceiver;

public abstract class IntentFilterUtils {

	
	private Context m_context;
	private NetStateChangedReceiver m_receiver;
    /**
     * Starts true, so a first check while offline reports ConnToDisconn rather than
     * DisConNoChange.
     */
    public boolean PrevConnState = true;
    
    // there is no get the same state
    public static int ConNoChange = 0; 
    public static int DisConNoChange = 1;
     
    // transform the state
    public static int ConnToDisconn = 2;
    public static int DisconnToConn = 3;

    public abstract NetStateChangedReceiver getNetStateChangedReceiver();
    
    public void register(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        m_receiver = getNetStateChangedReceiver();
        context.registerReceiver(m_receiver, filter);
        m_context = context;
    }

    /** Unregisters the receiver that register registered with the same context. */
    public void unregister(Context context)
    {
        // Must follow register, which stored the receiver this call removes.
        context.unregisterReceiver(m_receiver);
    }

    public int getChangeState(Context context)
    {
        m_context = context;

        int ret = ConNoChange;
        boolean isConn = NetUtils.checkNetWork(m_context);

        if(isConn == true)
        {
            if(PrevConnState == true)
            {
                ret = ConNoChange;
            }
            else
            {
                ret = DisconnToConn;
            }
        }
        else
        {
             if(PrevConnState == true)
             {
                 ret = ConnToDisconn;
             }
             else
             {
                 ret = DisConNoChange;
             }
        }

        // Saving the result makes the next call compare against this one: online then offline
        // gives ConnToDisconn, then offline again gives DisConNoChange.
        PrevConnState = isConn;

        return ret;
    }
	
}
