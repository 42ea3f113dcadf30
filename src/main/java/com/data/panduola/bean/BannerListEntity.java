/*
 * Groups banner entries into two BannerEntity lists, one for image banners and one for column
 * banners, plus an integer id. Setters store the list references as given and getters return those
 * same objects, so changes made through either side are shared.
 */
package com.data.panduola.bean;

import java.util.List;

/**
 * @ClassName: BannerListEntity
 * @PackageName com.data.panduola.bean
 * @Description: banner的实体    imagelist：存放图片的链接    columnbannerlist :存放专栏的链接
 */
public class BannerListEntity {

    private int _id;
    private List<BannerEntity> imageBannerEntities;  //ImageList
    private List<BannerEntity> columnBannerEntities; //ColumnList

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public List<BannerEntity> getImageBannerEntities() {
        return imageBannerEntities;
    }

    public void setImageBannerEntities(List<BannerEntity> imageBannerEntities) {
        this.imageBannerEntities = imageBannerEntities;
    }

    public List<BannerEntity> getColumnBannerEntities() {
        return columnBannerEntities;
    }

    public void setColumnBannerEntities(List<BannerEntity> columnBannerEntities) {
        this.columnBannerEntities = columnBannerEntities;
    }
}
