/*
 * Static helpers for files on external storage: renaming, copying, moving and recursive deletion,
 * matching name endings, saving bitmaps and reading image bounds, building paths under a hidden
 * ".data" folder, and locating the system photo album. It also keeps a list of package names in
 * one text file under ConstantValue.CLIENT_DATA_BASE_PATH, each entry ending in "##". saveData
 * appends an entry and then calls getData, getData reads the file and splits it into a list, and
 * delete rewrites the file without one entry. Deletion goes from deleteFolder to deleteFile or
 * deleteDirectory, and deleteDirectory calls itself for subdirectories. The only shared state is
 * the static constants.
 */
package com.data.panduola.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.data.panduola.ConstantValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FileUtil {

	/**
	 * These three values are the results of checkEndsWithInStringArray: 1 for a matched ending, 0
	 * when the matched ending is "gif", and -1 when no ending matched.
	 */
	public static final int FILE_TYPE_SUPPORT = 1;
	public static final int FILE_TYPE_NOT_SUPPORT = 0;
	public static final int FILE_TYPE_ERROR = -1;
	private final static String QIXIN_FOLDER = ".data";
	private final static String FOLDER_NAME_SOUND = ".soundTemp";
	private static final String TAG = "FileUtil";
	/**
	 * Length argument passed to RandomNumUtil.random1 by batrename, getRandomFileName and
	 * getSoundFilePath.
	 */
	private final static int RANDOM_LENGTH = 9;
	
	/**
	 * 重命名
	 * 
	 * @return 新路径，失败时为 null
	 */
	public static String rename(String filepath, File file, String newName,
			String nameExt) {
		// The new name stays in the file's current parent directory, so /a/b/x.jpg with newName
		// "y" and nameExt ".png" becomes /a/b/y.png.
		String path = file.getParent() + File.separator + newName + nameExt;

		File f = new File(path);
		boolean b = file.renameTo(f);
		if (!b) {
			// renameTo reports failure by returning false rather than throwing, so null is how
			// callers learn the rename did not happen.
			path = null;
		}
		return path;
	}


	/**
	 * 批量重命名
	 */
	public static void batrename(String filepath, String filetype) {

		File fl = new File(filepath);
		String[] s = fl.list();
		// Every entry, files and subdirectories alike, gets a fresh random name plus filetype in
		// the same directory; replacing the whole name with itself as the target means nothing of
		// the old name survives.
		for (String i : s) {
			File f = new File(fl, i);
			String name = f.getName();
			f.renameTo(new File(fl.getAbsolutePath() + File.separator
					+ name.replace(name, RandomNumUtil.random1(RANDOM_LENGTH)
							+ filetype)));
		}

	}

	/**
	 * 拷贝文件
	 */

	public static void copyFile(String srcfile, String destfilepath,
			String filetype) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File filepath = new File(destfilepath);
			// The destination directory and its parents are created first, because
			// FileOutputStream cannot open a file whose directory is missing.
			if (!filepath.exists()) {
				filepath.mkdirs();
			}
			File f = new File(srcfile);
			fis = new FileInputStream(f);
			// The copy keeps the source name and appends filetype, so "a.jpg" with ".bak" is
			// written as "a.jpg.bak".
			fos = new FileOutputStream(filepath.getAbsolutePath() + File.separator
					+ f.getName() + filetype);

			inChannel = fis.getChannel();
			outChannel = fos.getChannel();
			// The whole source, from position 0 to its current size, is copied in one transferFrom
			// call.
			outChannel.transferFrom(inChannel, 0, inChannel.size());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 移动文件
	 */

	public static void moveFile(String srcfile, String destfilepath,
			String filetype) {

		File fold = new File(srcfile);

		File filepath = new File(destfilepath);
		if (!filepath.exists()) {
			filepath.mkdirs();
		}
		// The move is a rename into the destination directory that keeps the original file name.
		File fnew = new File(filepath.getAbsoluteFile() + File.separator + fold.getName());

		LoggerUtils.i("----moveFile----");
		fold.renameTo(fnew);

	}

	/**
	 * 删除文件
	 */

	public static boolean deleteFile(String sPath) {
		// Returns false for a null path, a directory or a missing file; flag becomes true as soon
		// as delete is called on an existing regular file.
		boolean flag = false;
		if (sPath == null)
			return flag;
		else {
			File file = new File(sPath);

			// 路径为文件且不为空则进行删除
			if (file.isFile() && file.exists()) {
				file.delete();
				flag = true;
			}
			LoggerUtils.i("----deleteFile----");
			return flag;
		}
	}

	public static boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// flag starts true, so an empty directory skips the loop and goes straight to deleting
		// itself.
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Children are removed depth first before the directory itself, and the loop stops at the
		// first child that cannot be removed, returning false with the remaining entries left in
		// place.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
			// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		LoggerUtils.i("----deleteDirectory----");
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Dispatches on what the path currently is; a missing path returns false without touching
	 * anything.
	 */
	public static boolean deleteFolder(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		LoggerUtils.i("----deleteFolder----");
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}

	/**
	 * 在sd卡根目录创建文件夹 .data
	 */
	public static void createFolder() {
		// The folder sits at the root of external storage and is created with any missing parents.
		File folder = new File(Environment.getExternalStorageDirectory(),
				QIXIN_FOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}

	}

	/**
	 * 在文件夹.data 内创建子文件夹
	 */
	public static void createSubFolder(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/" + QIXIN_FOLDER, folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * 判断是否以参数fileEndings中某结尾
	 * 
	 * @return 返回FILE_TYPE_SUPPORT 支持的文件类型
	 */
	public static int checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		// The first ending in array order that matches wins, and matching is case-insensitive on
		// the ending only, so "pic.GIF" with {"jpg","gif"} gives FILE_TYPE_NOT_SUPPORT and
		// "photo.png" with {"jpg"} gives FILE_TYPE_ERROR.
		int type = FILE_TYPE_ERROR;
		String check = checkItsEnd.toLowerCase();
		for (String aEnd : fileEndings) {
			if (check.endsWith(aEnd.toLowerCase())) {
				if (aEnd.toLowerCase().equals("gif")) {
					type = FILE_TYPE_NOT_SUPPORT;
				} else {
					type = FILE_TYPE_SUPPORT;
				}
				break;
			}
		}
		return type;
	}

	/**
	 * 获取后缀名
	 */
	public static String getEndsWithInStringArray(String getItsEnd,
			String[] fileEndings) {
		// Returns the first matching ending in lower case, or null when none matches.
		String end = null;
		String itsEnd = getItsEnd.toLowerCase();
		for (String aEnd : fileEndings) {
			if (itsEnd.endsWith(aEnd.toLowerCase())) {
				end = aEnd.toLowerCase();
				break;
			}
		}

		return end;
	}

	public static boolean saveBitmap(Bitmap bitmap, String filePath) {
		boolean savebit = false;
		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(new File(filePath));
			// The bitmap is always written as JPEG at quality 100, whatever extension filePath
			// carries.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

			savebit = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return savebit;

	}

	/**
	 * 生成指定规则的路径+文件名称
	 */
	public static String getRandomFilePath(String folderName, String filePrefix, String fileName, String fileSuffix) {
		// No directory is created here; folder "x", prefix "", name "123" and suffix ".amr" give
		// the external root followed by "/.data/x/123.amr".
		return Environment.getExternalStorageDirectory() + "/" + QIXIN_FOLDER + "/" + folderName + "/" + filePrefix + fileName + fileSuffix;
	}

	
	/**
	 * 获取图片文件的宽
	 */
	public static int getImageFileWidth(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeFile read only the image header, filling outWidth and
		// outHeight without allocating pixels; on a decode error outWidth is set to -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return options.outWidth;
	}

	/**
	 * 获取图片文件的高
	 */
	public static int getImageFilehHeight(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return options.outHeight;
	}
	
	/**
	 * 返回不含扩展名的文件名
	 */
	public static String extraFileName(String fileFullPath) {

		File file = new File(fileFullPath);
		String fileName = file.getName();

		// The name is cut at the first dot, so "a.b.jpg" gives "a"; a name with no dot is whole.
		int dot = fileName.indexOf(".");
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}
	
	/**
	 * 获取系统相册路径
	 */
	public static String obtainSystemAlbumPath(Context context) {
		// Returns null at once when PhoneUtils.isSDCardReady reports no usable storage.
		if (!PhoneUtils.isSDCardReady()) {
			return null;
		}
		String result = null;
		ContentResolver mContentResolver;
		Cursor mCursor;

		mContentResolver = context.getContentResolver();

		Uri url = null;
		// 先向系统相册存入一张图片，在删除，来得到系统相册路径

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "title");
		values.put(MediaStore.Images.Media.DESCRIPTION, "description");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// 存入系统相册
		url = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		mCursor = MediaStore.Images.Media.query(mContentResolver, url,
				new String[] { MediaStore.Images.Media.DATA });

		if (mCursor != null && mCursor.moveToFirst()) {
			int column_index = mCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			result = mCursor.getString(column_index);
			try {
				mCursor.close();
			} catch (Exception e) {
			}
		}

		// Without a path the placeholder row is removed and null returned.
		if (result == null) {
			// 删除刚才存入的图片
			mContentResolver.delete(url, null, null);
			return null;
		}

		File MUri = new File(result);
		File file = null;
		// When DATA names a file, its parent directory is the album and the placeholder row is
		// deleted; otherwise the DATA path itself is taken as the album and the row is not deleted
		// on this branch.
		if (MUri.isFile()) { // 图片文件
			file = MUri.getParentFile();
			// 删除刚才存入的图片
			mContentResolver.delete(url, null, null);
		} else {
			// 目录
			file = MUri;
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		String mPath = file.getAbsolutePath();

		return mPath;
	}
	
	/**
	 * 获取系统相册
	 */
	public static String getSystemAlbum(Context context) {
		String result = "";
		// Devices whose brand is "oppo" use a fixed folder under the external root, created with a
		// single-level mkdir.
		if (Build.BRAND.equalsIgnoreCase("oppo")) {
			result = Environment.getExternalStorageDirectory() + "/我的照片";// 系统文件夹名称
			File file = new File(result);
			if (!file.isDirectory()) {// 目录不存在则创建
				file.mkdir();
			}
		} else {
			result = obtainSystemAlbumPath(context);
		}
		return result;
	}
	
	/**
	 * 随机生成名称 格式为 mm_ + 日期 + "_" +  随机数
	 */
	public static String getRandomFileName() {
		// The name is "mm_", then the eight-digit year-month-day, then "_", then the value
		// RandomNumUtil.random1 returns for RANDOM_LENGTH.
		SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");			
		String date = format.format(new Date());
		return "mm" + "_" + date + "_" + RandomNumUtil.random1(RANDOM_LENGTH);
	}
	
	public static String getSoundFilePath(String fileSuffix) {
		// The sound folder is created before the path is built, so the caller can write to the
		// returned path directly.
		createSubFolder(FOLDER_NAME_SOUND);
		return getRandomFilePath(FOLDER_NAME_SOUND, "", RandomNumUtil.random1(RANDOM_LENGTH), fileSuffix);
	}

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
	public static void saveData(String packageName) {
		File file = new File(ConstantValue.CLIENT_DATA_BASE_PATH);    
		 
		 // Each package name is stored with a "##" terminator, and the stream opens in append
		 // mode, so entries accumulate and the same name can appear more than once.
		 String s = packageName+"##";
         FileOutputStream fos = null;
		if (!file.exists()) {
			file.mkdir();
		}
		try {     
		    fos = new FileOutputStream(new File(file, "panduola_app_data_file.txt"), true);
			fos.write(s.getBytes());
			if (fos != null) {
				fos.close();
			}
         
      }catch(Exception e){    
    	  if(fos!=null){
    		  try {
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
    	  }
      }finally {
		  if (fos != null) {
			  try {
				  fos.close();
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }
	  }
		getData();
	}


    @SuppressWarnings("TryFinallyCanBeTryWithResources")
	public static List<String> getData(){
	    ByteArrayOutputStream bos = null;
	    FileInputStream fis = null;
	    List<String> packageNames = new ArrayList<>();
	    try {
	    	String str="";
			File file = new File(ConstantValue.CLIENT_DATA_BASE_PATH);    
			if (!file.exists()) {
				file.mkdir();
			}
			 fis = new FileInputStream(new File(file, "panduola_app_data_file.txt")); 
	    	bos=new ByteArrayOutputStream();   
	    	// The whole file is read into memory in 5 KB chunks before splitting.
	    	byte[] buffer=new byte[5*1024];  
	    	int temp;   
	    	while((temp=fis.read(buffer))!=-1){ 
	    		bos.write(buffer,0,temp);   
	    	}   
	    	str=bos.toString();   
	    	String packageName=str;
	    	// split drops trailing empty strings, so the final "##" adds no empty entry; an
	    	// existing empty file still yields a list with one empty string.
	    	String[] names=packageName.split("##");
	    	for (int i = 0; i < names.length; i++) {
	    		packageNames.add(names[i]);
			}
	    	return packageNames; 
		} catch (IOException e) {
			LoggerUtils.i(e.toString());
		}finally{
			if(bos!=null){
				try {
					bos.close();
				} catch (Exception e) {
					LoggerUtils.i(e.toString());
				}
			}
			if(fis!=null){
				try {
					fis.close();
				} catch (Exception e) {
					LoggerUtils.i(e.toString());
				}
			}
		}
	  	return packageNames;
	}


    @SuppressWarnings("TryFinallyCanBeTryWithResources")
	public static void delete(String name){
		ByteArrayOutputStream bos = null;
		FileInputStream fis = null;
		String newString;
		String str="";
	    try {
			File file = new File(ConstantValue.CLIENT_DATA_BASE_PATH);    


			if (!file.exists()) {

				file.mkdir();
			}
			fis = new FileInputStream(new File(file, "panduola_app_data_file.txt"));

	    	bos=new ByteArrayOutputStream();   
	    	byte[] buffer=new byte[5*1024];  
	    	int temp;   
	    	while((temp=fis.read(buffer))!=-1){ 
	    		bos.write(buffer,0,temp);  
	    	}   
	    	// If reading fails, str stays "" and the rewrite below is skipped for any non-empty
	    	// name.
	    	str=bos.toString();   
		} catch (IOException e) {
			LoggerUtils.i(e.toString());
		}finally{
			if(bos!=null){
				try {
					bos.close();
				} catch (Exception e) {
					LoggerUtils.i(e.toString());
				}
			}
			if(fis!=null){
				try {
					fis.close();
				} catch (Exception e) {
					LoggerUtils.i(e.toString());
				}
			}
		}
	    // contains is a substring test and replace removes every occurrence of name plus "##", so
	    // "com.x##com.y##" with name "com.x" becomes "com.y##".
	    if(str.contains(name)){
	    	newString = str.replace(name+"##","") ;
	    	File file1 = new File(ConstantValue.CLIENT_DATA_BASE_PATH);

	    	if (!file1.exists()) {
				file1.mkdir();
			}
			FileOutputStream fos = null;
	        try {     
				// Opened with append false, so the file is overwritten with the shortened list.
				fos = new FileOutputStream(new File(file1, "panduola_app_data_file.txt"), false);
				fos.write(newString.getBytes());
				fos.close();
	         
	      }catch(Exception e){     
			  LoggerUtils.i(e.toString());

	      } finally {
			  if (fos != null) {
				  try {
					  fos.close();
				  } catch (IOException e) {
					  e.printStackTrace();
				  }
			  }
		  }
    	}


	}

	/**
	 * 获取文件保存目录路径
	 * 
	 * @return 如果有SD卡，则为SD卡路径，否则为机身存储文件路径
	 */
	public static String getFileSavePath(Context ctx) {
		// External storage root when PhoneUtils reports it ready, otherwise the app's internal
		// files directory.
		if (PhoneUtils.isSDCardReady()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return ctx.getFilesDir().getAbsolutePath();
		}
	}
	
	/**
	 * 判断文件是否存在
	 */
	public static boolean isFileExist(String filePath) {
		boolean isFileExist = false;
		// StringUtils.isEmpty treats both null and "" as empty, so neither reaches the File
		// constructor.
		if (!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			// A path that exists but is a directory still gives false.
			if (file.exists() && file.isFile()) {
				isFileExist = true;
			}
		}
		return isFileExist;
	}
}
