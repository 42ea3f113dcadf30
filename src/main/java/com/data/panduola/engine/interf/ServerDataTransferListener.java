/*
 * Callbacks for a TransmittableserverDataItem transfer: begin, end, and progress reported as total
 * and current counts.
 */
package com.data.panduola.engine.interf;

import com.data.panduola.bean.TransmittableserverDataItem;

public interface ServerDataTransferListener {
	public void onBegin(TransmittableserverDataItem dataItem);

	public void onEnd(TransmittableserverDataItem dataItem);

	public void onProgress(TransmittableserverDataItem dataItem, long total,
			long current);
}
