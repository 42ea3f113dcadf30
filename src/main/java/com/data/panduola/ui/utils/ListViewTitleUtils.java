/*
 * Gives each list item a date-group label and decides which rows start a new group, for lists that
 * show section titles.
 */
package com.data.panduola.ui.utils;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.utils.DateUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * ClassName:ListViewTitle
 */
public class ListViewTitleUtils {

    /**
     * 对应 带头部title.条目增加标题和解析数据时间
     * @param list
     * @param position
     * @return
     */


    public static List<AppResourceBean> addTitle(List<AppResourceBean> list,int position){
        // An empty create time labels the item with the current date string instead of a day
        // bucket; the same list, changed in place, is returned.
        if (StringUtils.isEmpty(list.get(position).getCreateTime())){
            list.get(position).setUpdateDateType(DateUtils.getCurrentDate());
            return list;
        }
        String dateCurr = "yyyy-MM-dd";// 日期格式
        String mCreateTime =  list.get(position).getCreateTime();
        DateUtils dateUtils = DateUtils.getInstance();
        // Day difference from now using the yyyy-MM-dd pattern: 0 is today, 1 yesterday, 2 the day
        // before, and any other value, negative included, falls to the before bucket.
        long diff = dateUtils.dayDiffCurr(mCreateTime, dateCurr);
        if(0 == diff){  // 今天
            list.get(position).setUpdateDateType(PanduolaApplication.appContext.getString(R.string.app_listview_categroy_today));
        }
        else if (1 == diff){// 昨天
            list.get(position).setUpdateDateType(PanduolaApplication.appContext.getString(R.string.app_listview_categroy_yesterday));

        }
        else if(2 == diff){// 前天
            list.get(position).setUpdateDateType(PanduolaApplication.appContext.getString(R.string.app_listview_categroy_the_hird_day));

        }
        else{// 前天之前
            list.get(position).setUpdateDateType(PanduolaApplication.appContext.getString(R.string.app_listview_categroy_before));
        }

        return list;
    }


    /**
     * 是否需要分类标题
     * @param list
     * @param position
     * @param startIndex 显示标题，需要排除的列表项。eg:假如设置startIndex == 1，那么列表中第二以外的项才会被判定为需要标题
     * @return
     */
    public static boolean needTitle(List<AppResourceBean> list, int position, int startIndex){
        // Compares labels set by addTitle, so this and the previous row must both be labelled
        // first. With startIndex 0 and labels today, today, yesterday, rows 0 and 2 get titles and
        // row 1 does not.
        if(position == startIndex){
            return true;
        }else if(position < startIndex){
            return false;
        }
        AppResourceBean catalogBean1 = list.get(position);
        AppResourceBean catalogBean2 = list.get(position - 1);
        // A null item or label on either side never starts a new title.
        if(catalogBean1 != null && catalogBean2 != null){
            String key1 = catalogBean1.getUpdateDateType();
            String key2 = catalogBean2.getUpdateDateType();
            if(key1 != null && key2 != null){
                if(key1.equals(key2)){
                    return false;
                }else{
                    return true;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
