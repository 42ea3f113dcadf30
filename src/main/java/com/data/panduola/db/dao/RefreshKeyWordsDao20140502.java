/*
 * Shows nine keywords from a list in nine text views. It first gives each view a random text size,
 * then applies one of three color sets and a slice of the list picked by page number. The fields
 * are bound through xUtils @ViewInject and stay null until injection runs on this holder, so
 * RefreshDataKeyWords must be called after that. The Random instance is the only state kept across
 * calls, so each refresh draws new sizes. Page 2 reads items 9 to 17 and page 3 reads items 18 to
 * 26, falling back to the first nine items when the list is too short.
 */
package com.data.panduola.db.dao;

import android.util.TypedValue;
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
import java.util.Random;

public class RefreshKeyWordsDao20140502 {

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
	/**
	 * Layout containers that xUtils fills from the annotation ids, like the other view fields;
	 * they stay null until injection runs.
	 */
	@ViewInject(R.id.ll_img1)
	public LinearLayout llImg1;
	@ViewInject(R.id.ll_img2)
	public LinearLayout llImg2;
	@ViewInject(R.id.ll_img3)
	public LinearLayout llImg3;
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
	 * The nine keyword slots: keyN shows item (page - 1) * 9 + N - 1 when the list is long enough,
	 * so on page 3 key4 shows item 21.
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

	/**
	 * Inclusive bounds, in dip, for the random text size of each slot.
	 */
	public static final int TEXT_SIZE_MAX = 18;
	public static final int TEXT_SIZE_MIN = 14;

	/**
	 * One generator per holder, reused on every call rather than recreated.
	 */
	private Random random = new Random();
	
	/**
	 * The text sizes change on every call, even for a page number of zero or below, which matches
	 * no color branch. The method declares Exception, so callers must handle it.
	 */
	public void RefreshDataKeyWords(List<KeyWords> list, int KeyWordsPage,
			BitmapUtils bitmapUtils, SettingInfo loginSetting) throws Exception {

		// nextInt(5) returns 0 to 4, and adding 14 gives 14 to 18 dip. Each slot draws on its own,
		// so draws of 0 and 4 give 14 and 18.
		for (int i = 0; i < 9; i++) {
			// 随机文字大小
			int txtSize = random.nextInt(TEXT_SIZE_MAX - TEXT_SIZE_MIN + 1)
					+ TEXT_SIZE_MIN;

			// Maps the loop index to a slot, with index 0 for key1 through index 8 for key9.
			switch (i) {
			case 0:
				key1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;
			case 1:
				key2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;
			case 2:
				key3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;
			case 3:
				key4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;
			case 4:
				key5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;
			case 5:
				key6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;
			case 6:
				key7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;
			case 7:
				key8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;
			case 8:
				key9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
				break;

			default:
				break;
			}
		}

		// Page 4 or higher wraps to page 1 on this local copy only. A call with page 4 shows items
		// 0 to 8 in the view1 colors.
		if (KeyWordsPage >= 4) {
			KeyWordsPage = 1;
		}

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

			// There is no size check here. With fewer than nine entries list.get throws
			// IndexOutOfBoundsException after the sizes, the colors and the earlier slots have
			// already been updated.
			key1.setText(list.get(0).getKeyWords());
			key2.setText(list.get(1).getKeyWords());
			key3.setText(list.get(2).getKeyWords());
			key4.setText(list.get(3).getKeyWords());
			key5.setText(list.get(4).getKeyWords());
			key6.setText(list.get(5).getKeyWords());
			key7.setText(list.get(6).getKeyWords());
			key8.setText(list.get(7).getKeyWords());
			key9.setText(list.get(8).getKeyWords());

		} else if (KeyWordsPage == 2) {


			// The colors are set before the size checks, so they change even when the texts do
			// not.
			key1.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_1));
			key2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_2));
			key3.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_3));
			key4.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_4));
			key5.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_5));
			key6.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_6));
			key7.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_7));
			key8.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_8));
			key9.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view2_keyword_9));

			// With 18 or more entries, items 9 to 17 fill key1 to key9.
			if (list.size() >= 18) {

				key1.setText(list.get(9).getKeyWords());
				key2.setText(list.get(10).getKeyWords());
				key3.setText(list.get(11).getKeyWords());
				key4.setText(list.get(12).getKeyWords());
				key5.setText(list.get(13).getKeyWords());
				key6.setText(list.get(14).getKeyWords());
				key7.setText(list.get(15).getKeyWords());
				key8.setText(list.get(16).getKeyWords());
				key9.setText(list.get(17).getKeyWords());

			} else if (list.size() >= 9) {

				// With 9 to 17 entries the first nine items are repeated. Below nine entries the
				// slots keep their old texts.
				key1.setText(list.get(0).getKeyWords());
				key2.setText(list.get(1).getKeyWords());
				key3.setText(list.get(2).getKeyWords());
				key4.setText(list.get(3).getKeyWords());
				key5.setText(list.get(4).getKeyWords());
				key6.setText(list.get(5).getKeyWords());
				key7.setText(list.get(6).getKeyWords());
				key8.setText(list.get(7).getKeyWords());
				key9.setText(list.get(8).getKeyWords());
			}
		} else if (KeyWordsPage == 3) {


			key1.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_1));
			key2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_2));
			key3.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_3));
			key4.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_4));
			key5.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_5));
			key6.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_6));
			key7.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_7));
			key8.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_8));
			key9.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.view3_keyword_9));

			// With 27 or more entries, items 18 to 26 fill key1 to key9.
			if (list.size() >= 27) {

				key1.setText(list.get(18).getKeyWords());
				key2.setText(list.get(19).getKeyWords());
				key3.setText(list.get(20).getKeyWords());
				key4.setText(list.get(21).getKeyWords());
				key5.setText(list.get(22).getKeyWords());
				key6.setText(list.get(23).getKeyWords());
				key7.setText(list.get(24).getKeyWords());
				key8.setText(list.get(25).getKeyWords());
				key9.setText(list.get(26).getKeyWords());

			} else if (list.size() >= 9) {

				// With 9 to 26 entries the first nine items are shown. For example, 20 entries
				// give items 0 to 8, not a partial third group.
				key1.setText(list.get(0).getKeyWords());
				key2.setText(list.get(1).getKeyWords());
				key3.setText(list.get(2).getKeyWords());
				key4.setText(list.get(3).getKeyWords());
				key5.setText(list.get(4).getKeyWords());
				key6.setText(list.get(5).getKeyWords());
				key7.setText(list.get(6).getKeyWords());
				key8.setText(list.get(7).getKeyWords());
				key9.setText(list.get(8).getKeyWords());
			}
		}
	}
}
