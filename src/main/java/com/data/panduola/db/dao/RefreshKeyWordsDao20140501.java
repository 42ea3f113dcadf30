/*
 * Fills a grid of twelve keyword text views with a color scheme and a slice of a keyword list,
 * both picked by page number, so that pages 1 to 3 show successive groups of twelve. The view
 * fields are bound to layout ids through xUtils @ViewInject, so they stay null until xUtils view
 * injection has run on this holder with the inflated layout, and RefreshDataKeyWords may only be
 * called after that. Each call reads color resources through the application context and writes
 * straight into the injected views, keeping no state of its own between calls.
 */
package com.data.panduola.db.dao;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.KeyWords;
import com.data.panduola.bean.SettingInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RefreshKeyWordsDao20140501 {

	/**
	 * Layout references that xUtils fills from the annotation ids; each stays null until injection
	 * has been run on this object.
	 */
	@ViewInject(R.id.keywordscomment)
	public LinearLayout keywordsView;
	@ViewInject(R.id.linearLayout1)
	public LinearLayout allsou;
	@ViewInject(R.id.lldajiasou)
	public LinearLayout downkeywords;                      
	@ViewInject(R.id.sou_left)
	public ImageView left;
	@ViewInject(R.id.sou_right)
	public ImageView right;
	@ViewInject(R.id.text1)
	public TextView textView1;
	@ViewInject(R.id.text11)
	public TextView textView11;
	@ViewInject(R.id.text2)
	public TextView textView2;
	@ViewInject(R.id.text22)
	public TextView textView22;
	@ViewInject(R.id.text3)
	public TextView textView3;
	@ViewInject(R.id.text33)
	public TextView textView33;
	@ViewInject(R.id.button1)
	public Button btnIn;
	
	@ViewInject(R.id.img1)
	public ImageView img1;
	@ViewInject(R.id.img2)
	public ImageView img2;
	@ViewInject(R.id.img3)
	public ImageView img3;

	/**
	 * The twelve keyword slots in display order: keyN shows list item (page - 1) * 12 + N - 1 when
	 * the list is long enough for that page, so on page 2 key1 shows item 12 and key12 shows item
	 * 23.
	 */
	@ViewInject(R.id.hot_words_1)
	public TextView key1;
	@ViewInject(R.id.hot_words_2)
	public TextView key2;
	@ViewInject(R.id.hot_words_3)
	public TextView key3;
	@ViewInject(R.id.hot_words_4)
	public TextView key4;
	@ViewInject(R.id.hot_words_5)
	public TextView key5;
	@ViewInject(R.id.hot_words_6)
	public TextView key6;
	@ViewInject(R.id.hot_words_7)
	public TextView key7;
	@ViewInject(R.id.hot_words_8)
	public TextView key8;
	@ViewInject(R.id.hot_words_9)
	public TextView key9;
	@ViewInject(R.id.hot_words_10)
	public TextView key10;
	@ViewInject(R.id.hot_words_11)
	public TextView key11;
	@ViewInject(R.id.hot_words_12)
	public TextView key12;


	/**
	 * Sets colors and texts for one page of twelve slots, and pages 1, 2 and 3 each use their own
	 * color resources. A page number of zero or below matches no branch, so the call then changes
	 * nothing. KeyWordsPage is a local copy, so the wrap to page 1 below is not seen by the
	 * caller.
	 */
	public void RefreshDataKeyWords(List<KeyWords> list,
			int KeyWordsPage, BitmapUtils bitmapUtils,SettingInfo loginSetting) {
		
		// Any page number above 3 is treated as page 1, so with this bound the shown pages
		// cycle through 1, 2 and 3.
		if (KeyWordsPage > 3) {
			KeyWordsPage = 1;
		}
		// Page 1 reads items 0 to 11 with no size check. With fewer than twelve entries list.get
		// throws IndexOutOfBoundsException after the colors are set and the earlier slots are
		// filled. For example, with 5 entries key1 to key5 get new texts, then get(5) throws.
		if (KeyWordsPage == 1) {
			key1.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_1));
			key2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_2));
			key3.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_3));
			key4.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_4));
			key5.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_5));
			key6.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_6));
			key7.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_7));
			key8.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_8));
			key9.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_9));
			key10.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_10));
			key11.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_11));
			key12.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view1_keyword_12));
			
			// Items map one to one onto the slots, item 0 to key1 through item 11 to key12.
			key1.setText(list.get(0).getKeyWords());
			key2.setText(list.get(1).getKeyWords());
			key3.setText(list.get(2).getKeyWords());
			key4.setText(list.get(3).getKeyWords());
			key5.setText(list.get(4).getKeyWords());
			key6.setText(list.get(5).getKeyWords());
			key7.setText(list.get(6).getKeyWords());
			key8.setText(list.get(7).getKeyWords());
			key9.setText(list.get(8).getKeyWords());
			key10.setText(list.get(9).getKeyWords());
			key11.setText(list.get(10).getKeyWords());
			key12.setText(list.get(11).getKeyWords());

		} else if (KeyWordsPage == 2) {
			
			// The colors are set before the size checks, so page 2 always switches to its color
			// set, even when the texts stay as they were.
			key1.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_1));
			key2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_2));
			key3.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_3));
			key4.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_4));
			key5.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_5));
			key6.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_6));
			key7.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_7));
			key8.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_8));
			key9.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_9));
			key10.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_10));
			key11.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_11));
			key12.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_12));
			
			// Items 12 to 23 are shown only when all of them exist. With 30 entries, key1 gets
			// item 12 and key12 gets item 23.
			if (list.size() >= 24) {
				
				key1.setText(list.get(12).getKeyWords());
				key2.setText(list.get(13).getKeyWords());
				key3.setText(list.get(14).getKeyWords());
				key4.setText(list.get(15).getKeyWords());
				key5.setText(list.get(16).getKeyWords());
				key6.setText(list.get(17).getKeyWords());
				key7.setText(list.get(18).getKeyWords());
				key8.setText(list.get(19).getKeyWords());
				key9.setText(list.get(20).getKeyWords());
				key10.setText(list.get(21).getKeyWords());
				key11.setText(list.get(22).getKeyWords());
				key12.setText(list.get(23).getKeyWords());

			} else if (list.size() >= 12) {
				
				// With 12 to 23 entries, page 2 falls back to the first twelve items and repeats
				// page 1's words in page 2's colors. For example, 20 entries give items 0 to 11.
				// Below 12 entries neither branch runs, and the slots keep their previous texts.
				key1.setText(list.get(0).getKeyWords());
				key2.setText(list.get(1).getKeyWords());
				key3.setText(list.get(2).getKeyWords());
				key4.setText(list.get(3).getKeyWords());
				key5.setText(list.get(4).getKeyWords());
				key6.setText(list.get(5).getKeyWords());
				key7.setText(list.get(6).getKeyWords());
				key8.setText(list.get(7).getKeyWords());
				key9.setText(list.get(8).getKeyWords());
				key10.setText(list.get(9).getKeyWords());
				key11.setText(list.get(10).getKeyWords());
				key12.setText(list.get(11).getKeyWords());
			}
		} else if (KeyWordsPage == 3) {
			
			// Same as page 2, but with the view3 color set. It is applied whatever the list size.
			key1.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_1));
			key2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_2));
			key3.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_3));
			key4.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_4));
			key5.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_5));
			key6.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_6));
			key7.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_7));
			key8.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_8));
			key9.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_9));
			key10.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_10));
			key11.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_11));
			key12.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_12));
			
			// Needs 36 entries for items 24 to 35. With exactly 36 entries, key1 shows item 24 and
			// key12 shows item 35.
			if (list.size() >= 36) {
				key1.setText(list.get(24).getKeyWords());
				key2.setText(list.get(25).getKeyWords());
				key3.setText(list.get(26).getKeyWords());
				key4.setText(list.get(27).getKeyWords());
				key5.setText(list.get(28).getKeyWords());
				key6.setText(list.get(29).getKeyWords());
				key7.setText(list.get(30).getKeyWords());
				key8.setText(list.get(31).getKeyWords());
				key9.setText(list.get(32).getKeyWords());
				key10.setText(list.get(33).getKeyWords());
				key11.setText(list.get(34).getKeyWords());
				key12.setText(list.get(35).getKeyWords());
				

			} else if (list.size() >= 12) {
				
				// With 12 to 35 entries the first twelve items are shown instead of a partial
				// slice. For example, 30 entries do hold items 24 to 29, but the count is below
				// 36, so page 3 shows items 0 to 11. Below 12 entries the texts are left
				// unchanged.
				key1.setText(list.get(0).getKeyWords());
				key2.setText(list.get(1).getKeyWords());
				key3.setText(list.get(2).getKeyWords());
				key4.setText(list.get(3).getKeyWords());
				key5.setText(list.get(4).getKeyWords());
				key6.setText(list.get(5).getKeyWords());
				key7.setText(list.get(6).getKeyWords());
				key8.setText(list.get(7).getKeyWords());
				key9.setText(list.get(8).getKeyWords());
				key10.setText(list.get(9).getKeyWords());
				key11.setText(list.get(10).getKeyWords());
				key12.setText(list.get(11).getKeyWords());
			}
		}

	}
}
