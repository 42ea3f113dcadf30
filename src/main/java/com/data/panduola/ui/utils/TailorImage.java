/*
 * Constants for picking and cropping images: the crop intent action, extra keys, request codes and
 * size limits.
 */
package com.data.panduola.ui.utils;

/**
 * 图片裁剪相关的常量。
 */
public class TailorImage {
    public final static String ACTION_CROP_IMAGE = "android.intent.action.CROP";
    public final static String IMAGE_URI = "image_uri";
    public final static String CROP_IMAGE_URI = "crop_image_uri";
    public final static int ONE_K = 1024;
    /**
     * ONE_M is 1,048,576 bytes, so MAX_AVATAR_SIZE is 4,194,304 bytes.
     */
    public final static int ONE_M = 1024 * 1024;
    /**图片大小限定在4M **/
    public final static int MAX_AVATAR_SIZE = 4 * ONE_M;
    /** 裁剪头像 */
    public static final int REQ_CODE_PHOTO_CROP = 102;
    
    public static final int TAKE_PHOTO = 1;
    /** 选择图片 */
    public static final int SELECT_PICTURE = 2;
}
