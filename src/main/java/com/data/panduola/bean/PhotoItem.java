/*
 * Represents one image from the device's media store as a DataItem that can travel in a Parcel. It
 * is built from the current row of a Cursor, from a Properties set, or from a Parcel through
 * CREATOR. The DataTransfer accessors expose the title as the name, the data column as the path
 * and the size column as the size, so photo items can be handled like other data items.
 */
package com.data.panduola.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore.Images.Media;

import java.util.Properties;

public class PhotoItem extends DataItem implements Parcelable {

	/**
	 * The media columns the Cursor constructor looks up by name, so a query that feeds it needs at
	 * least these in its projection.
	 */
	public final static String[] COLUMNS = { Media._ID, Media.SIZE, Media.TITLE, Media.DATA, Media.DATE_TAKEN };

	private long photoId;

	private long photoSize;

	private String photoTitle;

	private long photoDateTaken;

	private String photoData;

	/**
	 * -1 is the starting value and travels through the Parcel like the other fields.
	 */
	private int photoIsSelected=-1;
	
	private String dataTransferType;

	public PhotoItem() {
	}

	/**
	 * Reads only the row the cursor is on and never moves it. If the cursor is null, closed or
	 * past its last row, nothing is read and every field, including dataTransferType, keeps its
	 * default.
	 */
	public PhotoItem(Cursor cursor) {
		if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()) {

			photoId = cursor.getLong(cursor.getColumnIndex(Media._ID));

			photoSize = cursor.getLong(cursor.getColumnIndex(Media.SIZE));

			photoTitle = cursor.getString(cursor.getColumnIndex(Media.TITLE));

			photoDateTaken = cursor.getLong(cursor.getColumnIndex(Media.DATE_TAKEN));

			photoData = cursor.getString(cursor.getColumnIndex(Media.DATA));

			dataTransferType = "type_photo";
		}
	}

	/**
	 * Each numeric field is parsed on its own; a missing or unparsable value makes parseInt or
	 * valueOf throw NumberFormatException, which is printed and leaves that field 0 while the rest
	 * still load.
	 */
	public PhotoItem(Properties properties) {
		super(properties);

		try {
			// Parsed as an int before widening to long, so a value such as "3000000000" fails and
			// leaves photoId at 0.
			photoId = Integer.parseInt(properties.getProperty(Media._ID));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try {
			photoSize = Integer.parseInt(properties.getProperty(Media.SIZE));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		photoTitle = properties.getProperty(Media.TITLE);

		try {
			// Unlike the two fields above, this one is parsed at full long width.
			photoDateTaken = Long.valueOf(properties.getProperty(Media.DATE_TAKEN));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		photoData = properties.getProperty(Media.DATA);
		
		dataTransferType = "type_photo";
	}

	
	 
	/**
	 * The transfer name is the media title, and setting it overwrites photoTitle.
	 */
	public String getDataTransferName() {
		return photoTitle;
	}

	public void setDataTransferName(String dataTransferName) {
		this.photoTitle = dataTransferName;
	}

	/**
	 * The transfer path is the media data column.
	 */
	public String getDataTransferPath() {
		return photoData;
	}

	public void setDataTransferPath(String dataTransferPath) {
		this.photoData = dataTransferPath;
	}

	 
	public long getDataTransferSize() {
		return photoSize;
	}

	public void setDataTransferSize(long dataTransferSize) {
		this.photoSize = dataTransferSize;
	}

	public String getDataTransferType() {
		return dataTransferType;
	}

	public void setDataTransferType(String dataTransferType) {
		this.dataTransferType = dataTransferType;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public long getPhotoDateTaken() {
		return photoDateTaken;
	}

	public void setPhotoDateTaken(long photoDateTaken) {
		this.photoDateTaken = photoDateTaken;
	}

	public int getPhotoIsSelected() {
		return photoIsSelected;
	}

	public void setPhotoIsSelected(int photoIsSelected) {
		this.photoIsSelected = photoIsSelected;
	}

	 
	/**
	 * No file descriptors are written, so 0 is returned.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order must match createFromParcel exactly. dataTransferType is written last.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Only this class's own seven fields are written; no DataItem state is written here.
		dest.writeLong(photoId);
		dest.writeLong(photoSize);
		dest.writeString(photoTitle);
		dest.writeLong(photoDateTaken);
		dest.writeString(photoData);
		dest.writeInt(photoIsSelected);
		dest.writeString(dataTransferType);
	}

	public static final Parcelable.Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {

		// Starts from the empty constructor and reads back in write order; readString gives null
		// back for a string written as null.
		public PhotoItem createFromParcel(Parcel source) {
			PhotoItem item = new PhotoItem();
			item.photoId = source.readLong();
			item.photoSize = source.readLong();
			item.photoTitle = source.readString();
			item.photoDateTaken = source.readLong();
			item.photoData = source.readString();
			item.photoIsSelected = source.readInt();
			item.dataTransferType = source.readString();
			return item;
		}

		public PhotoItem[] newArray(int size) {
			return new PhotoItem[size];
		}
	};

	/**
	 * Lists every field written to the Parcel, in the same order.
	 */
	@Override
	public String toString() {
		return "PhotoItem [photoId=" + photoId + ", photoSize=" + photoSize + ", photoTitle=" + photoTitle + ", photoDateTaken=" + photoDateTaken + ", photoData=" + photoData + ", photoIsSelected="
				+ photoIsSelected + ", dataTransferType=" + dataTransferType + "]";
	}

}
