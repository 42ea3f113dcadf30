/*
 * Loads the image named by the "image_uri" extra, shows it in a crop view with discard, rotate and
 * save buttons, and returns the crop as a file URI. onCreate resolves the URI to a path, reads
 * only the image bounds in getBitmapSize, then getBitmap derives a power-of-two sample size from
 * those bounds and fits the bitmap to the screen before handing it to the view. If decoding yields
 * nothing the activity finishes at once. Saving writes a JPEG beside the source file under a
 * derived name and returns its URI in an "inline-data" intent.
 */
package com.data.panduola.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.ui.view.HighlightView;
import com.data.panduola.ui.view.crop.cropwindow.CropImageView;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends MonitoredActivity {

    /**
     * Page name given to the statistics calls, started in onResume and saved in onPause.
     */
    private final String PageName = "图片截取页面";
    //解码目标
    Uri targetUri;

    /**
     * Created on the main thread; the JPEG write is posted to it, so it runs after onSaveClicked
     * has already set the result and called finish.
     */
    private final Handler mHandler = new Handler();

    /**
     * Set once and never cleared, so taps on save after the first do nothing.
     */
    public boolean mSaving;

    /**
     * Decode divisor chosen in getBitmap; it only ever doubles from 1, so it is always a power of
     * two.
     */
    private int sampleSize = 1;

    private ContentResolver mContentResolver;

    /**
     * getBitmap keeps doubling the sample size until the sampled image fits within twice these
     * bounds, i.e. 1024 by 768.
     */
    private static final int DEFAULT_WIDTH = 512;
    private static final int DEFAULT_HEIGHT = 384;

    /**
     * Raw pixel size filled by getBitmapSize; both stay 0 if that decode gets no bounds.
     */
    private int width, height;

    private CropImageView mImageView;
    private Bitmap mBitmap;
    HighlightView mCrop;
    HighlightView hv;

    /**
     * Order matters: mContentResolver must be set before getFilePath and getBitmapSize use it for
     * content URIs, and getBitmapSize must fill width and height before getBitmap derives the
     * sample size from them.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_crop);
        initViews();
        targetUri = (Uri) getIntent().getParcelableExtra("image_uri");
        mContentResolver = getContentResolver();
        if (mBitmap == null) {
            String filePath = getFilePath(targetUri);
            isRotateImage(filePath);
            getBitmapSize();
            getBitmap();
        }
        // No bitmap could be decoded, so there is nothing to crop.
        if (mBitmap == null) {
            finish();
        }

    }

    /**
     * Discard returns RESULT_CANCELED with the exit animation; each tap on rotate turns the crop
     * view a further 90 degrees.
     */
    private void initViews() {
        mImageView = (CropImageView) findViewById(R.id.crop_image);
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
                BaseAnimation.translateFinishActivity(CropActivity.this);
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageView.rotateImage(90);
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
    }

    private void onSaveClicked() {
        if (!mSaving) {
            mSaving = true;
            final Bitmap croppedImage = mImageView.getCroppedImage();
            // If the crop view hands back the very bitmap it holds, that object is what gets saved
            // and must not be recycled here.
            if (croppedImage != mBitmap) {
                mBitmap.recycle();
                mBitmap = null;
            }
            String filePath = getFilePath(targetUri);
            // With no resolvable path (no data column or no row) there is nowhere to write the
            // crop, so the result is cancelled.
            if (filePath == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // Example: "/sdcard/DCIM/a.jpg" gives localPath "/sdcard/DCIM" and name
            // "/a_crop_image.jpg"; replace acts on every dot in the name, so "/a.b.jpg" becomes
            // "/a_crop_image.b_crop_image.jpg".
            int index = filePath.lastIndexOf("/");
            final String localPath = filePath.substring(0, index);
            // 裁剪后的文件名：在原文件名的扩展名前插入 "_crop_image"
            final String local_file1 = filePath.substring(index).replace(".", "_crop_image.");

            final String cropPath = localPath + local_file1;
            // The write runs later on the main thread; saveDrawableToCache recycles croppedImage
            // once the file stream has been opened and closed.
            mHandler.post(new Runnable() {
                public void run() {
                    saveDrawableToCache(croppedImage, cropPath);
                }
            });

            // URI of the intended output path, returned under "crop_image_uri" before the posted
            // write has run.
            Uri uri = Uri.fromFile(new File(cropPath));
            Intent intent = new Intent("inline-data");
            intent.putExtra("crop_image_uri", uri);
            setResult(RESULT_OK, intent);
            finish();
            BaseAnimation.translateFinishActivity(this);
        }
    }

    /**
     * 缩放图片
     *
     * @param bitmap 原图像源
     * @param wh     放大倍数
     * @return 修改后的图片
     */
    private Bitmap big(Bitmap bitmap, float wh) {
        Bitmap resizeBmp = null;
        Matrix matrix = new Matrix();
        matrix.postScale(wh, wh); // 长和宽放大缩小的比例
        // Makes a new filtered bitmap scaled by wh on both axes, e.g. 800x600 with wh 1.35 gives
        // 1080x810; the input is recycled, so callers must keep only the returned bitmap.
        resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return resizeBmp;
    }

    /**
     * 获得图片的 宽 和 高
     */
    private void getBitmapSize() {
        InputStream is = null;
        try {
            is = getInputStream(targetUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header dimensions into options without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            width = options.outWidth;
            height = options.outHeight;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * 获取缩略图
     */
    private void getBitmap() {
        InputStream is = null;
        try {
            try {
                is = getInputStream(targetUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Example: a 4000x3000 image gives 4000>1024 so 2, then 2000>1024 so 4, then 1000 and
            // 750 fit, so sampleSize ends at 4; with 0 bounds the loop never runs.
            while ((width / sampleSize) > DEFAULT_WIDTH * 2 || (height / sampleSize) > DEFAULT_HEIGHT * 2) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            DisplayMetrics dm_ = getResources().getDisplayMetrics();
            float scaleW = (float) dm_.widthPixels / (float) width;

            float scaleH = (float) dm_.heightPixels / (float) height;

            // Taking the smaller screen-to-image ratio fits both axes: a 1080x1920 screen and an
            // 800x600 image give 1.35 and 3.2, so 1.35.
            float scalePixels = scaleW > scaleH ? scaleH : scaleW;

            // An image smaller than the screen on both axes is decoded whole and enlarged by the
            // fit ratio; otherwise it is decoded at 1/sampleSize per side, e.g. 4000x3000 at 4
            // gives 1000x750.
            if (scalePixels > 1) {
                mBitmap = BitmapFactory.decodeStream(is);
                if (mBitmap != null) {
                    mBitmap = big(mBitmap, scalePixels);
                }
            } else {
                mBitmap = BitmapFactory.decodeStream(is, null, options);
            }
            mImageView.setImageBitmap(mBitmap);

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * 判断图片旋转角度
     *
     * @param imagePath 图片路径
     * @return 是否旋转
     */
    private boolean isRotateImage(String imagePath) {
        if (imagePath == null) {
            return false;
        }
        try {
            // Only orientation tag ROTATE_90 yields true; every other tag, a null path and a read
            // error all give false.
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * "file" URIs open the path directly, others go through the content resolver; a missing file
     * gives null instead of an exception.
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream inputStream = null;
        try {
            if (mUri.getScheme().equals("file")) {
                inputStream = new FileInputStream(mUri.getPath());
            } else {
                inputStream = mContentResolver.openInputStream(mUri);
            }

        } catch (FileNotFoundException ex) {

        }
        return inputStream;
    }

    /**
     * "file" URIs give their path component; other schemes are looked up through the MediaStore
     * data column and may give null.
     */
    private String getFilePath(Uri mUri) {
        String filePath = null;
        try {
            if (mUri.getScheme().equals("file")) {
                filePath = mUri.getPath();
            } else {
                filePath = getFilePathByUri(mUri);
            }

        } catch (FileNotFoundException ex) {

        }
        return filePath;
    }

    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        String path = null;
        Cursor cursor = mContentResolver.query(mUri, null, null, null, null);
        if (cursor != null) {
            // Reads the data column of the first row as the file path; null if there is none.
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    private void saveDrawableToCache(Bitmap bitmap, String cropPath) {
        FileOutputStream fout = null;
        try {
            File file = new File(cropPath);
            file.createNewFile();
            fout = new FileOutputStream(file);
            // JPEG at quality 100, written to a file created at cropPath if absent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LoggerUtils.i(e.getMessage());
                }
                // Recycled only when the stream was opened; if opening failed the bitmap is left
                // as is.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatisticsDatd.statisticsPage(PageName);
        StatisticsDatd.StatisticsDuration(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatisticsDatd.savePage(PageName);
        StatisticsDatd.saveDuration(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBitmap may already be null after onSaveClicked, and the isRecycled check prevents a
        // second recycle.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
