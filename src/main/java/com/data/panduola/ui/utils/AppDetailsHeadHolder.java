/*
 * Drives the header of an app details page: name, version, download count, category, language,
 * size, rating, icon, security tags and a progress button for download and install. init must run
 * after view injection. It picks the bean to show, fills in the text, image and tags, sets the
 * button's state and then listens for clicks. When the app is already downloading, the holder is
 * saved in the application's shared map under a key of package plus class name and handed to the
 * callback factory. Progress updates then refresh the button text.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.ImageUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.ValuesConfig;
import com.data.panduola.utils.observer.interf.Observer;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.commons.lang3.StringUtils;

public class AppDetailsHeadHolder extends BaseHolder implements View.OnClickListener,
        Observer {

    /**
     * Set in init and used by click handling and icon loading; null until init runs.
     */
    private Activity activity;

    @ViewInject(R.id.iv_icon)
    private ImageView ivIcon;

    @ViewInject(R.id.txt_name)
    private TextView txtName;

    @ViewInject(R.id.txt_version)
    private TextView txtVersion;

    @ViewInject(R.id.txt_download_count)
    private TextView txtDownloadCount;

    @ViewInject(R.id.txt_category)
    private TextView txtCategory;

    @ViewInject(R.id.txt_language)
    private TextView txtLanguage;

    @ViewInject(R.id.txt_file_size)
    private TextView txtFileSize;

    @ViewInject(R.id.tv_security_one)
    private TextView tvSecurityOne;

    @ViewInject(R.id.tv_security_two)
    private TextView tvSecurityTwo;

    @ViewInject(R.id.tv_security_three)
    private TextView tvSecurityThree;

    @ViewInject(R.id.rtb_app_grade)
    private RatingBar rtbAppGrade;

    /**
     * Public, so code outside this class can reach the button directly.
     */
    @ViewInject(R.id.probtn_app_download)
    public ProgressButton probtnAppDownload;

    /**
     * Either the downloading record returned for this app or the entry passed to init, as chosen
     * by setBean.
     */
    private AppResourceBean bean;

    public boolean isCommentStyle = false;

    public void init(AppResourceBean entity, Activity activity) {
        this.activity = activity;
        // Must run first, because the show methods all read the bean it chooses.
        setBean(entity);
        showText();
        showImage();
        showSafety();
        showProgressState(activity);
        // The listener is attached last, after the button style has been set.
        probtnAppDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When OnclickProBtnPrepare returns true the click is treated as handled; only a false
        // result starts a new download.
        boolean openPrepare = AppDownloadUtils.getInstance()
                .OnclickProBtnPrepare(this, probtnAppDownload, bean, activity,17);
        if (!openPrepare) {
            try {
                AppDownloadUtils.getInstance().addNewDownload(this, activity,
                        bean, probtnAppDownload,17);  // 应用详情页的下载
            } catch (DbException e) {
                e.printStackTrace();
                LoggerUtils.info(e.toString());
            }
        }

    }

    /**
     * Left empty, because only the progress form of update reacts.
     */
    @Override
    public void update() {

    }

    @Override
    public void update(long total, long current, boolean isUploading) {
        LoggerUtils.d("Observer receiver" + getClass().getName());

        refresh(total, current, isUploading);
    }

    @Override
    void refresh(long total, long current, boolean isUploading) {
        ProgressButtonUtils.setDowloadManageText(probtnAppDownload, bean, true);
    }

    private void setBean(AppResourceBean entity) {
        // A non-null result replaces the passed entry as the bean. Security, category name and
        // language are copied over from the passed entry because showSafety and showText read
        // them.
        AppResourceBean appDownloading = AppDownloadUtils.getInstance()
                .appIsDownloading(entity);
        if (appDownloading != null) {
            bean = appDownloading;
            bean.setSecurity(entity.getSecurity());
            bean.setName(entity.getName());
            bean.setLanguage(entity.getLanguage());
            // Progress as a percentage of size: a progress of 3 out of a size of 12 gives 25.
            probtnAppDownload.setProgress(
                    (int) (bean.getProgress() * 100f / bean.getSize()),
                    bean.getAppName());
            ProgressButtonUtils.setDowloadManageText(probtnAppDownload, bean,
                    false);
            // The holder is saved once per package-and-class key; if an entry already exists, it
            // is not saved again.
            if (PanduolaApplication.tmpMap.get(new StringBuilder().append(
                    bean.getAppPackage()).append(this.getClass().getName())
                    .toString()) == null) {
                saveHolder(bean);
            }
            // Passes this holder, as observer, to the callback factory for this bean.
            RequestCallBackFactory.getCallBackInstance(bean, this);

        } else {
            bean = entity;
            // With no download running, any holder saved earlier under this key is removed.
            if (PanduolaApplication.tmpMap.get(new StringBuilder().append(
                    bean.getAppPackage()).append(this.getClass().getName())
                    .toString()) != null) {
                removeHolder(bean);
            }
        }
    }

    /**
     * A button style is set here only when the package lookup returns null; otherwise the button
     * is left as it is.
     */
    private void showProgressState(Activity activity) {
        InstalledApplication appInstall = PackageManagerImpl.getInstance()
                .getPackageInfoByPackage2(bean.getAppPackage());
        if (appInstall == null) {
            AppResourceBean appDownloaded = AppDownloadImpl
                    .getInstance().getAppDownloading(bean);
            // Order of checks: an in-progress download first, then a finished download shown as
            // install, otherwise a download label with the formatted size in parentheses.
            if (appDownloaded != null) {
                AppDownloadUtils.getInstance().appDownloadState(appDownloaded, activity);
            } else if (AppDownloadUtils.getInstance().appDownloaded(bean.getAppPackage())) {
                ProgressButtonUtils.setStyle(
                        probtnAppDownload,
                        ValuesConfig.getStringConfig(R.string.state_install),
                        R.drawable.progress_button_install_style,
                        R.color.white,
                        bean.getAppName());
            } else {
                ProgressButtonUtils.setStyle(probtnAppDownload,
                        "下载("+ SizeUtils.getFileSize(bean.getSize())+")",
                        R.drawable.progress_button_install_style,
                        R.color.white,
                        bean.getAppName());
            }
        }
    }

    private void showText() {
        // An empty app name leaves the name view unchanged, while the other fields fall back to
        // their bare label with no value.
        if (!StringUtils.isEmpty(bean.getAppName())) {
            txtName.setText(bean.getAppName());
        }
        
        if (!StringUtils.isEmpty(bean.getPackageVersion())) {
            txtVersion.setText(new StringBuilder(PanduolaApplication.appContext.getString(
                            R.string.details_version)).append(
                            bean.getPackageVersion()).toString());
        } else {
            txtVersion.setText(PanduolaApplication.appContext.getString(R.string.details_version));
        }
        
        if (!StringUtils.isEmpty(bean.getDownloadCount())) {
            txtDownloadCount.setText(new StringBuilder(
                    PanduolaApplication.appContext
                            .getString(R.string.details_download_count))
                    .append(bean.getDownloadCount()).toString());
        } else {
            txtDownloadCount.setText(PanduolaApplication.appContext.getString(R.string.details_download_count));
        }
        
        if (!StringUtils.isEmpty(bean.getName())) {
            txtCategory.setText(new StringBuilder(
                    PanduolaApplication.appContext
                            .getString(R.string.details_category)).append(
                    bean.getName()).toString());
        } else {
            txtCategory.setText(PanduolaApplication.appContext.getString(R.string.details_category));
        }
        
        if (!StringUtils.isEmpty(bean.getLanguage())) {
            txtLanguage.setText(new StringBuilder(
                    PanduolaApplication.appContext
                            .getString(R.string.details_language)).append(
                    bean.getLanguage()).toString());
        } else {
            txtLanguage.setText(PanduolaApplication.appContext.getString(R.string.details_language));
        }
        
        txtFileSize.setText(new StringBuilder(
                PanduolaApplication.appContext
                        .getString(R.string.details_size)).append(
                SizeUtils.getFileSize(bean.getSize())).toString());
        // Dividing by 1.0f only converts the star value to float.
        rtbAppGrade.setRating(bean.getStar() / 1.0f);
    }
    
    private void showImage() {
        // When HTTP image loading is not allowed, the default icon is shown; when it is allowed
        // but the bean has no image URL, the icon view is left unchanged.
        if(HttpRequestUtils.requestHttpImage()){
            if (!StringUtils.isEmpty(bean.getImgUrl())) {
                BitmapHelp.getAppIconBitmapUtils(activity).display(ivIcon,
                        "http://image.appstore.example/Image/" + bean.getImgUrl());
            }
        }else{
            ImageUtils.setDefaultAppIcon(ivIcon);
        }
    }

    /**
     * 设置安全
     */
    private void showSafety() {
        // Tags are comma-separated and trimmed, and each known tag fills one fixed view. Unknown
        // tags are ignored, and views for absent tags keep their state. Example: "官方版, 无广告" shows
        // the first and third views.
        String[] tag = bean.getSecurity().split(",");
        for (int i = 0; i < tag.length; i++) {
            if (StringUtils.equals(tag[i].trim(), "官方版")) {
                setSafety(tvSecurityOne, tag[i].trim(), R.drawable.guan);
            } else if (StringUtils.equals(tag[i].trim(), "无病毒")) {
                setSafety(
                        tvSecurityTwo,
                        tag[i].trim(),
                        R.drawable.ditanbar_app_detail_security_no_virus);
            } else if (StringUtils.equals(tag[i].trim(), "无广告")) {
                setSafety(tvSecurityThree, tag[i].trim(),
                        R.drawable.ditanbar_app_detail_security_no_ad);
            }
        }
    }

    /**
     * 显示安全标签及其左侧图标
     * 
     * @param tv
     * @param content
     * @param ResourseId
     */
    private void setSafety(TextView tv, String content, int ResourseId) {
        tv.setText(content);
        Drawable drawable = ValuesConfig.getDrawableConfig(ResourseId);
        // Compound drawables need explicit bounds; here they are fixed at 24 by 28 pixels whatever
        // the drawable's own size.
        drawable.setBounds(0, 0, 24, 28);
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setVisibility(View.VISIBLE);
    }
}
