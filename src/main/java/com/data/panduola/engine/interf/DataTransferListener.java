/*
 * Callbacks for an asynchronous DataItem transfer: begin with an upload flag, progress as total
 * and current counts, and end.
 */
package com.data.panduola.engine.interf;

import com.data.panduola.bean.DataItem;

/**
 * 异步数据传送进度监听器
 *
 */
public interface DataTransferListener {

    public void onBegin(DataItem dataItem, boolean isupload);

    public void onEnd(DataItem dataItem);

    public void onProgress(DataItem dataItem, long total, long current);

}
