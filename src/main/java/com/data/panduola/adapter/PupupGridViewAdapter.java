/*
 * Fills the popup's list of downloadable apps, one row per AppResourceBean. Each row shows a
 * category header only on the first row of a category, a shortened name, the remark, size, install
 * state from PackageManagerImpl, and a checkbox. Checked beans are kept in a set and a running
 * count. Every toggle posts two messages to the caller's Handler: ADD_SIZE or DELETE_SIZE carrying
 * the row position, then CHECKED_CHANGE carrying the new count. Whether images load is read once
 * from the stored SettingInfo when the adapter is built.
 */
package com.data.panduola.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.ui.utils.AsyncLoadImageUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.SizeUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.DbException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 选择下载管理界面的适配器
 */

public class PupupGridViewAdapter extends BaseAdapter {
	private List<AppResourceBean> Downloadlist;
	private Context context;
	/**
	 * Message codes for the handler: CHECKED_CHANGE has the checked count in obj, ADD_SIZE and
	 * DELETE_SIZE have the toggled row's position.
	 */
	protected static final int CHECKED_CHANGE = 2;
	protected static final int ADD_SIZE = 3;
	protected static final int DELETE_SIZE = 4;
	private int checkedCount = 0;
	/**
	 * Membership is a HashSet lookup, so the bean's equals and hashCode decide whether a row shows
	 * as checked.
	 */
	private Set<AppResourceBean> checkedBeans = new HashSet<AppResourceBean>();
	private PackageManagerImpl manager;
	private Handler handler;
	private boolean isLoaingImag;
	public PupupGridViewAdapter(Handler handler,List<AppResourceBean> Downloadlist,
			Context context) {
		super();
		this.Downloadlist = Downloadlist;
		this.context = context;
		initSettingInfo(context);
		this.manager = PackageManagerImpl.getInstance();
		this.handler = handler;
	}
	private void initSettingInfo(Context context) {
		try {
			// Only the first stored SettingInfo row is consulted.
			SettingInfo settingInfo = DbUtils.create(context).findFirst(SettingInfo.class);
			if (settingInfo != null) {
				// isNotImage "true" is the no-image mode: images load unless it is on, as in
				// HttpRequestUtils; no stored row loads them, and a database error leaves false.
				isLoaingImag = "true".equals(settingInfo.getIsNotImage()) ? false:true;
			}else {
				isLoaingImag = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	@Override
	public int getCount() {
		return Downloadlist.size();
	}

	@Override
	public Object getItem(int position) {
		return Downloadlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mlayoutInflater = LayoutInflater.from(context);
		View contentView = mlayoutInflater.inflate(R.layout.activity_popup,
				null);
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Each call inflates a new row and ignores convertView, so every row gets its own checkbox
		// and listener.
		View viewlist = inflater.inflate(R.layout.content_list, null);

		TextView txt_title = (TextView) viewlist.findViewById(R.id.txt_title);

		final CheckBox checkBox = (CheckBox) viewlist.findViewById(R.id.checkBox1);
		
		final AppResourceBean download = Downloadlist.get(position);
		// 同一类别只在第一项显示类别名
		if(position==0){
			txt_title.setText(download.getCategoryName());
		}else{
			// Headers compare with the previous item only, so items must arrive grouped by
			// category; categories A, A, B show "A", "", "B".
			if(Downloadlist.get(position-1).getCategoryName().equals(download.getCategoryName())){
				txt_title.setText("");
			}else{
				txt_title.setText(download.getCategoryName());
			}
		}
		ImageView img = (ImageView) viewlist.findViewById(R.id.goods_image);// 图
		loadImage(download, img);
		
		TextView txt_content_title = (TextView) viewlist
				.findViewById(R.id.txt_content_title);
		// Names longer than five characters are cut to the first five plus an ellipsis; a
		// seven-character name shows five characters and "…".
		if(download.getAppName().length()>5){
			txt_content_title
			.setText(download.getAppName().substring(0,5)+"…");
		}else{
			txt_content_title
			.setText(download.getAppName());
		}
		
		
		TextView txt_content = (TextView) viewlist
				.findViewById(R.id.descriptions);
		txt_content.setText(download.getRemark() + "…");
		TextView txt_size = (TextView) viewlist.findViewById(R.id.size);
		final TextView isInstall = (TextView) viewlist.findViewById(R.id.isInstall);
		// State codes map as 0 not installed, 1 installed, 2 needs upgrade; any other code shows
		// the download label.
		int appState = manager.getAppState(context,download.getAppPackage(),download.getPackageVersionCode());
		switch (appState) {
		case 0:isInstall.setText("未安装");break;
		case 1:isInstall.setText("已安装");break;
		case 2:isInstall.setText("需升级");break;
		default:isInstall.setText("下载");break;
		}
		txt_size.setText(SizeUtils.getFileSize(download.getSize()));
		LoggerUtils.i("vv" + download.getAppName() + download.getRemark()
				+ SizeUtils.getFileSize(download.getSize()));
		// The checked state is restored before the listener is attached, so restoring it neither
		// bumps checkedCount nor sends messages.
		if (checkedBeans.contains(download)) {
			checkBox.setChecked(true);
			checkBox.setBackgroundResource(R.drawable.ditanbar_firstenter_checked);
		}
		setCheckListener(checkBox, download, position);
		return viewlist;
	}
	private void setCheckListener(final CheckBox checkBox,
			final AppResourceBean download, final int position) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					download.setIsCheck(true);
					checkedBeans.add(download);
					checkBox.setBackgroundResource(R.drawable.ditanbar_firstenter_checked);
					// checkedCount only tracks toggles made through these listeners; a fresh row
					// restores only checks made here, not a flag the bean arrived with.
					checkedCount ++;
					// The position message goes out before the count message, so the handler sees
					// the size change first.
					sendMessage(ADD_SIZE,position);
				} else {
					download.setIsCheck(false);
					checkedBeans.remove(download);
					checkBox.setBackgroundResource(R.drawable.ditanbar_firstenter_unchecked);
					checkedCount--;
					sendMessage(DELETE_SIZE,position);
				}
				sendMessage(CHECKED_CHANGE,checkedCount);
			}
		});
	}
	/**
	 * Messages are dispatched through the handler passed to the constructor, which must not be
	 * null.
	 */
	private void sendMessage(int typ,Object i) {
		Message message = new Message();
		message.obj = i;
		message.what = typ;
		handler.sendMessage(message);
	}
	/**
	 * The same drawable is used for loading and for failure, and the stored image setting decides
	 * whether a network load is attempted; both callbacks put the result onto the container as an
	 * ImageView.
	 */
	private void loadImage(AppResourceBean download, ImageView img) {
		AsyncLoadImageUtils.load(context, download.getImgUrl(),
				R.drawable.ditanbar_app_item_subscript, R.drawable.ditanbar_app_item_subscript, isLoaingImag, img, new BitmapLoadCallBack<View>(){
					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						((ImageView)container).setImageDrawable(drawable);
					}
					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						((ImageView)container).setImageBitmap(bitmap);
					}
				});
	
		
	}
	
}
