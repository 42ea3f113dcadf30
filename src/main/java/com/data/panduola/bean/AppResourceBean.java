/*
 * Describes one app resource together with its download record, mapped by xUtils database
 * annotations to the app_resource table. The _id field marked @Id is the row key, and @Transient
 * fields such as the live HttpHandler and groupPosition are left out of storage. Besides catalog
 * data (names, package, versions, size, rating, URLs, remarks) it holds download bookkeeping:
 * state, progress, save path, start and success times, and resume and rename flags. It also holds
 * update details and list-view values set by callers. setFileUrl is the one setter that rewrites
 * its input, and equals and hashCode key on _id so beans behave in hash collections.
 */
package com.data.panduola.bean;

import android.graphics.drawable.Drawable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

@Table(name = "app_resource")
public class AppResourceBean {

    /**
     * Static, so each label is one class-wide value rather than a per-bean column value.
     */
    public static String label = "listProduct";
    public static String label_1 = "listProduct1";
    public static String label_banner = "listAD1";
    /**
     * 应用id
     */
    @Column(column = "appId")
    private String id;
    @Column(column = "appName")
    private String appName;
    @Column(column = "imgUrl")
    private String imgUrl;
    /**
     * Start and success times are stored as longs and change only through their setters.
     */
    @Column(column = "downloadStartTime")
    private long downloadStartTime;
    @Column(column = "downloadSuccessTime")
    private long downloadSuccessTime;
    /**
     * 应用大小
     */
    @Column(column = "size")
    private long size;

    /**
     * 应用星数
     */
    @Column(column = "star")
    private int star;
    @Column(column = "coinNum")
    private int coinNum;

    /**
     * 应用版本号
     */
    @Column(column = "packageVersionCode")
    private int packageVersionCode;
    /**
     * 应用版本号
     */
    @Column(column = "packageVersion")
    private String packageVersion;

    /**
     * 应用包名
     */
    @Column(column = "appPackage")
    private String appPackage;

    /**
     * 程序文件所在路径
     */
    @Column(column = "fileUrl")
    private String fileUrl;

    /**
     * 应用标示
     */
    @Column(column = "subscript")
    private String subscript;
    /**
     * 简介信息
     */
    @Column(column = "remark")
    private String remark;

    /**
     * 下载量
     */
    @Column(column = "downloadCount")
    private String downloadCount;

    /**
     * 更新日期
     */
    @Column(column = "updateDate")
    private String updateDate;

    /**
     * 编辑评论
     */
    @Column(column = "editorRemark")
    private String editorRemark;

    /**
     * 创建日期
     */
    @Column(column = "createTime")
    private String createTime;
    /**
     * 图片链接
     */
    @Column(column = "adImgUrl")
    private String adImgUrl;
    /**
     * 更新时间类型 放收藏
     */
    @Column(column = "updateDateType")
    private String updateDateType;
    /**
     * 更新时间类型 其它用
     */
    @Column(column = "dateType")
    private String dateType;
    /**
     * 类型
     */
    @Column(column = "type")
    private String type;

    /**
     * Defaults to false, while autoResume below defaults to true; both are persisted with the row.
     */
    @Column(column = "autoRename")
    private boolean autoRename = false;

    /**
     * 保存文件名
     */
    @Column(column = "name")
    private String name;
    /**
     * 下载文件保存路径
     */
    @Column(column = "fileSavePath")
    private String fileSavePath;
    @Column(column = "autoResume")
    private boolean autoResume = true; // 自动断点续传
    /**
     * 下载存在时间
     */
    @Column(column = "opreaTime")
    private String opreaTime;
    /**
     * 下载进度
     */
    @Column(column = "progress")
    private long progress;
    /**
     * 应用标签
     */
    @Column(column = "tag")
    private String tag;

    /**
     * Null until setState runs; it is stored in the state column next to progress, so a reloaded
     * bean keeps its last recorded download state.
     */
    @Column(column = "state")
    private HttpHandler.State state; // 下载状态
    @Column(column = "language")
    private String language;
    @Column(column = "nickname")
    private String nickname;
    @Column(column = "security")
    private String security;
    @Transient
    private HttpHandler<File> handler;
    /**
     * 需要更新的apk的名称
     */
    private String oldApkPath;
    /**
     * 需要更新的apk版本
     */
    private String oldVersion;
    /**
     * 需要更新的apk的UpdateId
     */
    private String updateId;
    /**
     * 更新备注
     */
    private String updateRemark;
    /**
     * 是否检测到此应用有更新
     */
    private int updataState;
    /**
     * 是否选中
     */
    private boolean isCheck;
    /**
     * 更新类型
     */
    private int channelCode;
    /**
     * Public fields read and written directly by callers; no accessor here touches them.
     */
    public Drawable AppIcon;
    public int InstallState;
    private String btnStateDescription;
    private String categoryName;
    /**
     * Row key; equals compares it and the app id, hashCode only it.
     */
    @Id
    private long _id;
    @Transient
    private int groupPosition = 0;// 对应集合角标
    /**
     * Defaults to -1 until setPosition runs, which keeps "no position" apart from the valid index
     * 0.
     */
    private int position = -1;
    public String getBtnStateDescription() {
        return btnStateDescription;
    }
    public void setBtnStateDescription(String btnStateDescription) {
        this.btnStateDescription = btnStateDescription;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * Reads the same isCheck flag that both setIsCheck and setCheck write.
     */
    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public String getOldApkPath() {
        return oldApkPath;
    }

    public void setOldApkPath(String oldApkPath) {
        this.oldApkPath = oldApkPath;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getUpdateRemark() {
        return updateRemark;
    }

    public void setUpdateRemark(String updateRemark) {
        this.updateRemark = updateRemark;
    }

    public int getUpdataState() {
        return updataState;
    }

    public void setUpdataState(int updataState) {
        this.updataState = updataState;
    }

    /**
     * Writes the same field as setIsCheck; either setter changes what getIsCheck returns.
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the numeric row key, which is separate from the app id string that getId returns.
     */
    public long get_id() {
        return _id;
    }


    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public long getDownloadSuccessTime() {
        return downloadSuccessTime;
    }

    public void setDownloadSuccessTime(long downloadSuccessTime) {
        this.downloadSuccessTime = downloadSuccessTime;
    }


    /**
     * Returns the app id stored in column appId; equals compares it only after the row keys match.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getPackageVersionCode() {
        return packageVersionCode;
    }

    public void setPackageVersionCode(int packageVersionCode) {
        this.packageVersionCode = packageVersionCode;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }


    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        // Prefixes the image host unless the value already contains it anywhere; for example,
        // "a/b.apk" becomes the host prefix followed by "a/b.apk", while a full address is kept
        // unchanged. A null argument throws NullPointerException from contains before anything is
        // stored.
        if (!fileUrl.contains("http://image.app.example/Image/")) {
            fileUrl = "http://image.app.example/Image/" + fileUrl;
        }
        this.fileUrl = fileUrl;
    }


    public String getSubscript() {
        return subscript;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getEditorRemark() {
        return editorRemark;
    }

    public void setEditorRemark(String editorRemark) {
        this.editorRemark = editorRemark;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getUpdateDateType() {
        return updateDateType;
    }

    public void setUpdateDateType(String updateDateType) {
        this.updateDateType = updateDateType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public String getOpreaTime() {
        return opreaTime;
    }

    public void setOpreaTime(String opreaTime) {
        this.opreaTime = opreaTime;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * _id is the only input to hashCode, so changing it on a bean already used as a HashSet
     * element or HashMap key leaves that entry under the old hash where lookups no longer find it.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * Two beans are equal when their _id and app id match; unsaved beans all share the default _id
     * 0, so the app id tells them apart.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppResourceBean)) return false;

        AppResourceBean that = (AppResourceBean) o;

        // Differing row keys end the check before the app id is looked at.
        if (_id != that._id) return false;

        // Null-safe comparison: two beans with null app ids and equal _id count as equal.
        return id == null ? that.id == null : id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit key into 32 bits by XOR of its high and low halves, the same as
        // Long.hashCode; _id 5 gives 5, and _id 4294967297 gives 1 XOR 1 = 0. Equal beans share
        // _id, so they always share this hash.
        return (int) (_id ^ (_id >>> 32));
    }

}
