/*
 * Lists user comments for an app, binding each CommentBean into a listitem_comment row through a
 * CommentHolder. getView reuses the recycled row and its holder from the view tag, re-injects the
 * holder's annotated views, and lets init fill the texts and pick a striped background by
 * position.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.CommentBean;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommentAdapter extends MyBaseAdapter {

	private List<CommentBean> list = new ArrayList<CommentBean>();

	private LayoutInflater mLayoutInflater;

	/**
	 * The list is stored as given; a null list yields zero rows through getCount.
	 */
	public CommentAdapter(Activity activity, List<CommentBean> list) {
		this.list = list;
		mLayoutInflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CommentHolder();
			convertView = mLayoutInflater.inflate(R.layout.listitem_comment,
					null);

			// Storing the holder as the tag lets a recycled row hand back the same holder later.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentHolder) convertView.getTag();
		}
		// Injection runs on both paths, so a reused holder is always bound to this row's views.
		ViewUtils.inject(viewHolder, convertView);

		viewHolder.init(list.get(position),position);

		return convertView;
	}

	static class CommentHolder {
		@ViewInject(R.id.tv_comment_user)
		private TextView tvCommentUser;
		@ViewInject(R.id.rtb_app_grade)
		private RatingBar rtbAppGrade;
		@ViewInject(R.id.tv_phone_type)
		private TextView tvPhoneType;
		@ViewInject(R.id.tv_comment_count)
		private TextView tvCommentCount;
		@ViewInject(R.id.tv_commenmt_time)
		private TextView tvCommenmtTime;
		@ViewInject(R.id.tv_comment_content)
		private TextView tvCommentContent;
		@ViewInject(R.id.llyt_comment_item)
		public LinearLayout llytLayout;

		/**
		 * Fills one row from the bean; pos only decides the stripe colour.
		 */
		public void init(CommentBean comment,int pos) {

			// An empty nickname shows the visitor label instead.
			if (StringUtils.isEmpty(comment.getNickname())) {
				tvCommentUser.setText(PanduolaApplication.appContext
						.getString(R.string.user_visitor));
			} else {
				tvCommentUser.setText(comment.getNickname());
			}
			rtbAppGrade.setRating(comment.getComStar() / 1f);
			tvCommentContent.setText(comment.getUserContent());
			tvPhoneType.setText(new StringBuilder().append(
					PanduolaApplication.appContext
							.getString(R.string.phone_type)).append(
					comment.getMobileType()).toString());
			
			if (!StringUtils.isEmpty(comment.getCreateTime())) {
				// Keeps only the first ten characters of the creation time; an empty time leaves
				// the previous text in place.
				tvCommenmtTime.setText(comment.getCreateTime().subSequence(0, 10));
			}
			
			// Even rows use the comment background and odd rows the default one, giving
			// alternating stripes.
			if (pos % 2 == 0) {
				llytLayout.setBackgroundColor(ValuesConfig
						.getColorConfig(R.color.app_details_comment_bg));
			} else {
				llytLayout.setBackgroundColor(ValuesConfig
						.getColorConfig(R.color.default_background));
			}
		}

	}
}
