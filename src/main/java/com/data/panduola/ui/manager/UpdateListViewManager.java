/*
 * Toggles a list section and its arrow indicator. A click count held by the caller decides whether
 * clickOperator shows or hides the list and which of two arrow backgrounds it applies. The list,
 * arrow view and resource pair must be set before clickOperator runs. When the list has no items,
 * visibility changes go to the optional empty view instead of the list.
 */
package com.data.panduola.ui.manager;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class UpdateListViewManager {

    private TextView arrowDirection;

    /**
     * Even values show the list with arrowResid[0], odd values hide it with arrowResid[1]; nothing
     * here changes the count, so callers must advance it between clicks.
     */
    private int clickCount;

    private ListView listView;
 
    /**
     * Must hold at least two background resource ids: index 0 for the shown state and index 1 for
     * the hidden state.
     */
    private int[] arrowResid;
    
    private View emptyDefault;
    

    public int[] getArrowResid() {
        return arrowResid;
    }

    public void setArrowResid(int[] arrowResid) {
        this.arrowResid = arrowResid;
    }
    

    public TextView getArrowDirection() {
        return arrowDirection;
    }

    public void setArrowDirection(TextView arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
    
    public View getEmptyDefault() {
        return emptyDefault;
    }

    public void setEmptyDefault(View emptyDefault) {
        this.emptyDefault = emptyDefault;
    }
    
    public void show() {
        change(View.VISIBLE);
    }
    
    /**
     * 有数据时设置列表的可见性，否则设置空视图的可见性
     * 
     * @param ViewType 可见性
     */
    private void change(int ViewType) {
        // With an empty list and no empty view set, the call has no effect, and the list's own
        // visibility stays as it was.
        if (listView.getCount() > 0) {
            listView.setVisibility(ViewType);
        } else if (listView.getCount() == 0 && emptyDefault != null) {
            emptyDefault.setVisibility(ViewType);
        }
    }

    public void hide() {
        change(View.GONE);
    }

    public void clickOperator() {
        // Example: clickCount 3 is odd, so the list or empty view is hidden and arrowResid[1] is
        // applied.
        if (clickCount % 2 == 0) {
            show();
            reverseArrow(arrowResid[0]);
        } else {
            hide();
            reverseArrow(arrowResid[1]);

        }
    }
    
    /**
     * 设置箭头的背景
     * 
     * @param resid 背景资源
     */
    private void reverseArrow(int resid) {
        arrowDirection.setBackgroundResource(resid);
    }
}
