/*
 * Shows the user's collected apps in a list, one row per AppResourceBean, each row merged with any
 * live download record for that app. getView swaps in the downloading bean through
 * tryBackBeanFromDb, reuses a CollectViewHolder cached in PanduolaApplication.tmpMap by package
 * name, and fills it through setData and getText. Click and long-click both toggle the shared
 * PopupWindow and post the chosen position and bean to the Handler supplied by the owner.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.BitmapHelp;
import com.data.panduola.ui.utils.CollectViewHolder;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.ProgressButtonUtils;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.SizeUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CollectAdapter extends BaseAdapter {
	
	private Activity context;
	private List<AppResourceBean> collectList;// 收藏集合
	Handler hander;
	private PopupWindow mPop;
	private View popupView;
	/**
	 * Set in the constructor from HttpRequestUtils.requestHttpImage(); when false, setData shows
	 * the default icon instead of fetching one from the image host.
	 */
	private boolean isLoaingImag = true;
	/**
	 * The list is stored as passed in, so addList and any outside changes act on the caller's own
	 * list.
	 */
	public CollectAdapter(List<AppResourceBean> collectList, Activity context,
			Handler handler, PopupWindow mPop, View view) {
		this.collectList = collectList;
		this.context = context;
		hander = handler;
		this.mPop = mPop;
		isLoaingImag = HttpRequestUtils.requestHttpImage();;
	}

	/**
	 * Appends to the same list getView reads, then notifies the list view so the new rows are
	 * drawn.
	 */
	public void addList(List<AppResourceBean> list) {
		this.collectList.addAll(list);
		notifyDataSetChanged();
	}

	public List<AppResourceBean> getCollectList() {
		return collectList;
	}

	@Override
	public int getCount() {
		return collectList.size();
	}

	@Override
	public Object getItem(int position) {
		return collectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Uses the download manager's bean when the app is downloading, so the button text
		// reflects download progress.
		final AppResourceBean listInfoContent = tryBackBeanFromDb(position);
		
		// A fresh row view is inflated on every call and convertView is not reused, so the holder
		// must be re-injected below.
		convertView = context.getLayoutInflater().inflate(
				R.layout.collect_list_item, null);

		// 按包名缓存ViewHolder
		CollectViewHolder mViewHolder;
		// Holders are cached by package name across calls, so an app keeps one holder whose fields
		// are pointed at its newest row view.
		mViewHolder = (CollectViewHolder) PanduolaApplication.tmpMap.get(listInfoContent
				.getAppPackage());
		if (mViewHolder == null) {
			mViewHolder = new CollectViewHolder(listInfoContent, context);
			PanduolaApplication.tmpMap.put(listInfoContent.getAppPackage(),
					mViewHolder);
		}

		// Rebinds the holder's annotated fields to the views of the row just inflated; without it
		// the holder would still write into an older row.
		ViewUtils.inject(mViewHolder, convertView);
		// 设置数据
		try {
			// A NullPointerException while filling fields is only logged, so the row still gets
			// refreshed and receives its listeners.
			setData(mViewHolder, listInfoContent);
		} catch (NullPointerException e) {
			LoggerUtils.i("数据返回为null");
		}
		mViewHolder.refresh(listInfoContent);
		mViewHolder.topLayout
				.setBackgroundResource(R.drawable.search_result_item_shape_top_corner_no_bottom_line_style_selector);
		mViewHolder.buttonLayout
				.setBackgroundResource(R.drawable.collect_item_bottom_corner_no_top_line_style_selector);
		// 长按事件
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {// 长按事件
				int[] location = new int[2];

				v.getLocationInWindow(location);
				// A long press toggles the shared popup: it closes it if open, otherwise opens it
				// under the row offset by 90, -80 pixels.
				if (mPop.isShowing()) {
					mPop.dismiss();
				} else {
					mPop.showAsDropDown(v, 90, -80);
				}
				// Tells the owner which item was picked: what is 1, arg1 the position and obj the
				// list's own bean, not the download bean shown in the row.
				Message m = Message.obtain();
				m.arg1 = position;
				m.obj = collectList.get(position);
				m.what = 1;
				hander.sendMessage(m);
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int[] location = new int[2];

				v.getLocationInWindow(location);
				if (mPop.isShowing()) {
					mPop.dismiss();
				} else {
					// Sends the same message as the long press, but the popup opens at offset 185,
					// -125.
					mPop.showAsDropDown(v, 185, -125);
				}
				Message m = Message.obtain();
				m.arg1 = position;
				m.obj = collectList.get(position);
				m.what = 1;
				hander.sendMessage(m);
			}
		});
		return convertView;
	}

	/**
	 * Returns the list entry, or the download manager's bean for it if it is downloading; the
	 * remark is copied from the list entry so the description line keeps its text.
	 */
	private AppResourceBean tryBackBeanFromDb(int position) {
		
		AppResourceBean listInfoContent = collectList.get(position);
		
		AppResourceBean appDownlading = AppDownloadUtils.getInstance().appIsDownloading(listInfoContent);
		if(appDownlading!=null){
			appDownlading.setRemark(listInfoContent.getRemark());
			listInfoContent=appDownlading;
		}
		
		return listInfoContent;
	}

	public void setData(CollectViewHolder mViewHolder,
			final AppResourceBean listInfoContent) {
		// The icon URL is the fixed image host plus the bean's imgUrl; an empty imgUrl leaves
		// whatever icon the view already shows.
		if(isLoaingImag){
			if (!StringUtils.isEmpty(listInfoContent.getImgUrl())) {
				BitmapUtils bitmap = BitmapHelp.getBitmapUtils(context,
						R.drawable.ditanbar_app_default_icon,
						R.drawable.ditanbar_app_default_icon);
				bitmap.display(mViewHolder.appIconView,
						"http://image.appstore.example/Image/"
								+ listInfoContent.getImgUrl());
			}
		}else{
			mViewHolder.appIconView.setImageResource(R.drawable.ditanbar_app_default_icon);
		}
		getText(listInfoContent, mViewHolder.button);
		final String appName = listInfoContent.getAppName();
		mViewHolder.appNameView.setText(appName);

		// 文本
		long count = Long.parseLong(listInfoContent.getDownloadCount()) / 10000;
		// The count is shown in the largest unit that gives at least 1, using integer division:
		// 35000 gives 3万人安装, 3500 gives 3千人安装 and 800 gives 800人安装.
		if (count > 0) {
			mViewHolder.downloadCountView.setText(new StringBuilder()
					.append(count).append("万人安装").toString());
		} else {
			count = Long.parseLong(listInfoContent.getDownloadCount()) / 1000;
			if (count > 0) {
				mViewHolder.downloadCountView.setText(new StringBuilder()
						.append(count).append("千人安装").toString());
			} else {
				mViewHolder.downloadCountView.setText(new StringBuilder()
						.append(listInfoContent.getDownloadCount())
						.append("人安装").toString());
			}
		}
		// Dividing by 1f turns the star value into the float the rating bar takes.
		mViewHolder.rtbAppGrade.setRating(listInfoContent.getStar() / 1f);

		mViewHolder.sizeView.setText(SizeUtils.getFileSize(listInfoContent
				.getSize()));
		// A null or empty remark falls back to the splendid_app string.
		if (listInfoContent.getRemark() == null
				|| StringUtils.isEmpty(listInfoContent.getRemark())) {
			mViewHolder.descriptionView.setText(PanduolaApplication.appContext
					.getString(R.string.splendid_app));
		} else {
			mViewHolder.descriptionView.setText(listInfoContent.getRemark());
		}
	}
	
	/**
	 * Sets the progress button text: a bean being downloaded shows its download state; otherwise
	 * the state text from getAppProBtnTextState is applied with progress 0, then the download text
	 * is set from the plain bean.
	 */
	public void getText(AppResourceBean bean,ProgressButton button) {

		AppResourceBean appDownlading = AppDownloadUtils.getInstance().appIsDownloading(bean);

		if (appDownlading!=null) {
			ProgressButtonUtils.setDowloadManageText(button,
					appDownlading, false);
			
		} else {
			String stateStr = AppDownloadUtils.getInstance()
					.getAppProBtnTextState(bean);
			ProgressButtonUtils.setText(button, stateStr, 0,
					bean.getAppName());
			ProgressButtonUtils.setDowloadManageText(button,
					bean, false);
		

		}

	}
}
