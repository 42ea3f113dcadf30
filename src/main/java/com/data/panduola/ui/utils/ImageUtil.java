/*
 * Saves, reads and locates a per-user head image on external storage at the storage root plus
 * appName/userName/headName. saveHead writes a bitmap as PNG, replacing any earlier file; readHead
 * decodes it back and getHeadFile returns the File, both returning null and logging when the
 * folder or file is missing. All three methods build the path the same way, so a name saved by one
 * is found by the others.
 */
package com.data.panduola.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.data.panduola.utils.LoggerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * save and read image
 * save path: sd card/appName/username/headImage
 *
 */
public class ImageUtil {
    /**
     *
     * @param userName  username
     * @param headName  name of HeadImage
     * @param bm BitMap
     */
    public void saveHead(String userName,String headName,Bitmap bm) {
        //判断sdcard状态

        if (null == bm){
            // A null bitmap is ignored and nothing is written.
            return ;
        }


        // Writing needs mounted external storage; otherwise the call only logs and returns.
        if (!(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))) {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        } else{

            //图片保存目录
           String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"appName/"+userName;
           FileOutputStream fos = null ;
            try {
                File file = new File(imagePath);
                if(!file.exists()) {
                    file.mkdirs();
                }
                // 先获取是否有对应旧头像，有的话先删除,在保存当前头像
                imagePath = imagePath + "/" + headName;
                File headImage = new File(imagePath);
                // An existing file is deleted rather than overwritten; in either branch the
                // FileOutputStream below then writes a fresh file at this path.
                if (headImage.exists()) {
                    headImage.delete();
                }else {
                    headImage.createNewFile();
                }
                // 保存头像图片
                fos = new FileOutputStream(headImage);
                // PNG is lossless, so the quality value 100 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                LoggerUtils.info("缓存图片成功！"+headName);
            } catch (FileNotFoundException e) {
                LoggerUtils.info("找不到相关图片！"+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                LoggerUtils.info("缓存图片失败！"+e.getMessage());
                e.printStackTrace();
            }finally {
                // The stream is flushed and closed whether or not compress succeeded; a close
                // failure is only logged.
                if (fos != null){
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        LoggerUtils.info("IO流关闭异常！"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * 读取图片
     *
     * @param userName
     * @param headName
     * @return
     */
    public Bitmap readHead(String userName, String headName)
    {
        Bitmap headBitmap = null;

        // 先获取是否有对应的图片
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"appName/"+userName;
        File file = new File(fileDir);
        // Null is returned when the user folder or the file is missing; BitmapFactory.decodeFile
        // also returns null for a file it cannot decode.
        if (file.exists()) {
            // 有对应头像，就取用户对应的头像
            fileDir = fileDir + "/" + headName;
            file = new File(fileDir);
            if (file.exists()) {
                headBitmap = BitmapFactory.decodeFile(fileDir);
                LoggerUtils.info("读取图片成功！"+headName);
            }

            else{
                LoggerUtils.info("图片不存在！"+file);
            }

        } else {
            LoggerUtils.info("文件夹不存在！"+file);
        }

        return headBitmap;
    }
    /**
     *
     * 获取图片file
     * @param userName
     * @param headName
     * @return
     */
    public File getHeadFile(String userName, String headName)
    {
        // 先获取是否有对应的图片
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"appName/"+userName;
        File file = new File(fileDir);
        // Returns the existing File, or null when the folder or the file is missing.
        if (file.exists()) {
            // 有对应头像，就取用户对应的头像
            fileDir = fileDir + "/" + headName;
            file = new File(fileDir);
            if (file.exists()) {
                return file;
            }

            else{
                LoggerUtils.info("图片不存在！");
            }

        } else {
            LoggerUtils.info("文件夹不存在！");
        }
        return null;
    }
}
