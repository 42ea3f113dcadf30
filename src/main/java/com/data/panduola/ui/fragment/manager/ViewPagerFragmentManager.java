/*
 * Holds a string array of page entries plus current and next index fields, and computes
 * neighbouring indexes from a position: next wraps forward to 0 once the last entry is reached,
 * while before stops at 0 rather than wrapping.
 */
package com.data.panduola.ui.fragment.manager;

public class ViewPagerFragmentManager {

    private int currentItem;
    private int nextItem;
    // 数据源
    private String[] CONTENT;

    public ViewPagerFragmentManager() {
    }

    public ViewPagerFragmentManager(String[] CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String[] getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String[] content) {
        this.CONTENT = content;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getNextItem() {
        return nextItem;
    }

    public void setNextItem(int nextItem) {
        this.nextItem = nextItem;
    }

    /**
     * Wraps to 0 once position reaches the last index, CONTENT.length - 1;
     * with 3 entries, 1 gives 2 and 2 gives 0.
     */
    public int next(int position) {
        // With an empty array, length - 1 is -1, so every position from -1 upward maps to 0.
        return position >= CONTENT.length - 1 ? 0 : position + 1;
    }

    /**
     * Clamps rather than wraps, so before(0) and before(-3) both give 0; the array length is not
     * checked here.
     */
    public int before(int position) {
        return position <= 0 ? 0 : position - 1;
    }

}
