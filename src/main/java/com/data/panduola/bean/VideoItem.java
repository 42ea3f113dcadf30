/*
 * Wraps one video from the MediaStore, built either from a Cursor row or from a Properties map. It
 * exposes the video through DataItem's transfer accessors: the name maps to the title, the path to
 * the file path, the size to the video size, and the type to "type_video". COLUMNS lists every
 * column the cursor constructor reads.
 */
package com.data.panduola.bean;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.Properties;

/**
 * 视频媒体数据类，只负责数据的封装，通过get set方法来获取或者设置。
 */
public class VideoItem extends DataItem{
	
	/**
	 * Use this as the query projection. The cursor constructor looks up each column by name, so
	 * leaving one out gives index -1 and the read for that column fails.
	 */
	public static final String[] COLUMNS = { MediaStore.Video.Media._ID,
		MediaStore.Video.Media.SIZE,
		MediaStore.Video.Media.DURATION,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.TITLE,
		MediaStore.Video.Media.MIME_TYPE,
		MediaStore.Video.Media.ARTIST,
		MediaStore.Video.Media.ALBUM
	};
	
	/*
	 * id
	 */
	private long videoId;
	/*
	 * 大小
	 */
	private long videoSize;
	/*
	 * 时长
	 */
	private long videoDuration;
	/*
	 * 文件地址
	 */
	private String videoData;
	/*
	 * 标题
	 */
	private String videoTitle;
	/*
	 * 媒体格式
	 */
	private String videoMimeType;
	/*
	 * 作者
	 */
	private String videoArtist;
	/*
	 * 专辑
	 */
	private String videoAlbum;	
	
	/**
	 * Starts at -1 and changes only through setVideoIsSelected.
	 */
	private int videoIsSelected = -1;
	
	// 传输类型，在构造方法中设为视频类型
	private String dataTransferType;

	public VideoItem(Cursor cursor) {
		// A null, closed or finished cursor leaves every field at its default. That includes
		// dataTransferType, so getDataTransferType then returns null instead of "type_video".
		if (cursor == null || cursor.isClosed() || cursor.isAfterLast()) {
            return;
        }

        // Only the current row is read, so the caller must move the cursor onto a row first. The
        // guard above does not catch the before-first position.
        this.videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
		this.videoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
		this.videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
		this.videoData = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
		this.videoTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
		this.videoMimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
		this.videoArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ARTIST));
		this.videoAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ALBUM));
		this.dataTransferType = "type_video";
	}
	
	public VideoItem(Properties properties) {
		// DataItem reads from the same Properties first, and then the video fields are filled from
		// keys named like the MediaStore columns.
		super(properties);
		try {
			// Each number is parsed in its own try block, so a bad value affects only its own
			// field, which stays 0. A missing key also ends up here, because parseInt(null) and
			// parseLong(null) throw NumberFormatException.
			videoId = Integer.parseInt(properties.getProperty("_id"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			videoSize = Long.parseLong(properties.getProperty("_size"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			// The duration is parsed as an int and then widened into the long field.
			videoDuration = Integer.parseInt(properties.getProperty("duration"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// String values are copied as they are, and a missing key leaves the field null.
		videoData = properties.getProperty("_data");
		videoTitle = properties.getProperty("title");
		videoMimeType = properties.getProperty("mime_type");
		videoArtist = properties.getProperty("artist");
		videoAlbum = properties.getProperty("album");
		this.dataTransferType = "type_video";
	}

	
	@Override
	public String getDataTransferName() {
		return videoTitle;
	}

	@Override
	public void setDataTransferName(String dataTransferName) {
		this.videoTitle = dataTransferName;
	}

	@Override
	public String getDataTransferPath() {
		return videoData;
	}

	@Override
	public void setDataTransferPath(String dataTransferPath) {
		this.videoData = dataTransferPath;
	}

	@Override
	public long getDataTransferSize() {
		return videoSize;
	}

	@Override
	public void setDataTransferSize(long dataTransferSize) {
		this.videoSize = dataTransferSize;
	}

	@Override
	public String getDataTransferType() {
		return dataTransferType;
	}

	@Override
	public void setDataTransferType(String dataTransferType) {
		this.dataTransferType = dataTransferType;
	}

	public long getVideoId() {
		return videoId;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getVideoMimeType() {
		return videoMimeType;
	}

	public void setVideoMimeType(String videoMimeType) {
		this.videoMimeType = videoMimeType;
	}

	public String getVideoArtist() {
		return videoArtist;
	}

	public void setVideoArtist(String videoArtist) {
		this.videoArtist = videoArtist;
	}

	public String getVideoAlbum() {
		return videoAlbum;
	}

	public void setVideoAlbum(String videoAlbum) {
		this.videoAlbum = videoAlbum;
	}
	
	public int getVideoIsSelected() {
		return videoIsSelected;
	}

	public void setVideoIsSelected(int videoIsSelected) {
		this.videoIsSelected = videoIsSelected;
	}

	@Override
	public String toString() {
		return "VideoItem [videoId=" + videoId + ", videoSize=" + videoSize + ", videoDuration=" + videoDuration
				+ ", videoData=" + videoData + ", videoTitle=" + videoTitle + ", videoMimeType=" + videoMimeType
				+ ", videoArtist=" + videoArtist + ", videoAlbum=" + videoAlbum + ", videoIsSelected=" + videoIsSelected
				+ ", dataTransferType=" + dataTransferType + "]";
	}
}
