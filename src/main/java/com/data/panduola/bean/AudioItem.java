/*
 * Describes one audio file for the data-transfer layer, filled either from the current row of a
 * MediaStore audio cursor or from a Properties set keyed by the same MediaStore column names.
 * COLUMNS lists exactly the columns the cursor constructor reads, so it can serve as the query
 * projection that guarantees they exist. The transfer accessors map the name onto the title, the
 * path onto the data path, and the size onto audioSize. Both constructors set the transfer type to
 * "type".
 */
package com.data.panduola.bean;

import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;

import java.util.Properties;

/**  
 * @Description  音频Item
 */
public class AudioItem extends DataItem {
	
	private long audioId;
	
	private long audioSize;
	
	private long audioDuration;
	
	private String audioData;
	
	private String audioTitle;
	
	private String audioMimeType;
	
	private String audioArtist;
	
	private String audioAlbum;
	
	/**
	 * Starts at -1 under both constructors and changes only through setAudioIsSelected.
	 */
	private int audioIsSelected = -1;
	
	private String dataTransferType ;
	/**
	 * Columns are looked up by name, so their order here does not matter to the cursor
	 * constructor, but the cursor must contain every one of them.
	 */
	public static final String[] COLUMNS = new String[]{
																									Media._ID,
																									Media.SIZE,
																									Media.DURATION,
																									Media.DATA,
																									Media.TITLE,
																									Media.MIME_TYPE,
																									Media.ARTIST,
																									Media.ALBUM
																							};

	/**
	 * Creates a new AudioItem.
	 * @param cursor
	 */
	public AudioItem(Cursor cursor) {
		// Reads the row the cursor is already positioned on, so the caller must move to a row
		// first. A null, closed or after-last cursor skips every read, leaving numbers at 0 and
		// strings, including dataTransferType, at null.
		if((cursor != null) && !cursor.isClosed() && !cursor.isAfterLast()){
			// getColumnIndex returns -1 for a column the cursor lacks, and reading index -1 fails,
			// which is why the query should project COLUMNS.
			this.audioId = cursor.getLong(cursor.getColumnIndex(Media._ID));
			this.audioSize = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
			this.audioDuration = cursor.getLong(cursor.getColumnIndex(Media.DURATION));
			this.audioData = cursor.getString(cursor.getColumnIndex(Media.DATA));
			this.audioTitle = cursor.getString(cursor.getColumnIndex(Media.TITLE));
			this.audioMimeType = cursor.getString(cursor.getColumnIndex(Media.MIME_TYPE));
			this.audioArtist = cursor.getString(cursor.getColumnIndex(Media.ARTIST));
			this.audioAlbum = cursor.getString(cursor.getColumnIndex(Media.ALBUM));
			dataTransferType = "type";
		}
	}

	/**
	 * Creates a new AudioItem.
	 * @param properties
	 */
	public AudioItem(Properties properties) {
		// Each numeric field is parsed in its own try block, so a missing key or bad number logs a
		// stack trace, leaves only that field at 0, and lets the rest still load.
		super(properties);
		try {
			this.audioId = Integer.parseInt(properties.getProperty(Media._ID));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			// Parsed as an int and widened to long; "5242880" gives 5242880, but any value above
			// 2147483647 fails the parse and the size stays 0.
			this.audioSize = Integer.parseInt(properties.getProperty(Media.SIZE));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			this.audioDuration = Integer.parseInt(properties.getProperty(Media.DURATION));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// String fields take getProperty's result directly, null when a key is absent.
		this.audioData = properties.getProperty(Media.DATA);
		this.audioTitle = properties.getProperty(Media.TITLE);
		this.audioMimeType = properties.getProperty(Media.MIME_TYPE);
		this.audioArtist = properties.getProperty(Media.ARTIST);
		this.audioAlbum = properties.getProperty(Media.ALBUM);
		dataTransferType  = "type";
		
	}

	/**
	 * Transfer name is the track title from the MediaStore TITLE column.
	 */
	@Override
	public String getDataTransferName() {
		return audioTitle;
	}

	@Override
	public void setDataTransferName(String dataTransferName) {
		this.audioTitle = dataTransferName;
	}

	/**
	 * Transfer path is the file path from the MediaStore DATA column.
	 */
	@Override
	public String getDataTransferPath() {
		return audioData;
	}

	@Override
	public void setDataTransferPath(String dataTransferPath) {
		this.audioData = dataTransferPath;
	}

	@Override
	public long getDataTransferSize() {
		return audioSize;
	}

	@Override
	public void setDataTransferSize(long dataTransferSize) {
		this.audioSize = dataTransferSize;
	}

	@Override
	public String getDataTransferType() {
		return dataTransferType;
	}

	@Override
	public void setDataTransferType(String dataTransferType) {
		this.dataTransferType = dataTransferType;
	}

	/**  
	 * @PropertyName audioId  
	 * @Return the audioId 
	 */  
	public long getAudioId() {
		return audioId;
	}

	/**  
	 * @PropertyName audioId  
	 * @param audioId the audioId to set 
	 */  
	public void setAudioId(long audioId) {
		this.audioId = audioId;
	}

	/**  
	 * @PropertyName audioDuration  
	 * @Return the audioDuration 
	 */  
	public long getAudioDuration() {
		return audioDuration;
	}

	/**  
	 * @PropertyName audioDuration  
	 * @param audioDuration the audioDuration to set 
	 */  
	public void setAudioDuration(long audioDuration) {
		this.audioDuration = audioDuration;
	}

	/**  
	 * @PropertyName audioMimeType  
	 * @Return the audioMimeType 
	 */  
	public String getAudioMimeType() {
		return audioMimeType;
	}

	/**  
	 * @PropertyName audioMimeType  
	 * @param audioMimeType the audioMimeType to set 
	 */  
	public void setAudioMimeType(String audioMimeType) {
		this.audioMimeType = audioMimeType;
	}

	/**  
	 * @PropertyName audioArtist  
	 * @Return the audioArtist 
	 */  
	public String getAudioArtist() {
		return audioArtist;
	}

	/**  
	 * @PropertyName audioArtist  
	 * @param audioArtist the audioArtist to set 
	 */  
	public void setAudioArtist(String audioArtist) {
		this.audioArtist = audioArtist;
	}

	/**  
	 * @PropertyName audioAlbum  
	 * @Return the audioAlbum 
	 */  
	public String getAudioAlbum() {
		return audioAlbum;
	}

	/**  
	 * @PropertyName audioAlbum  
	 * @param audioAlbum the audioAlbum to set 
	 */  
	public void setAudioAlbum(String audioAlbum) {
		this.audioAlbum = audioAlbum;
	}

	/**  
	 * @PropertyName audioIsSelected  
	 * @Return the audioIsSelected 
	 */  
	public int getAudioIsSelected() {
		return audioIsSelected;
	}

	/**  
	 * @PropertyName audioIsSelected  
	 * @param audioIsSelected the audioIsSelected to set 
	 */  
	public void setAudioIsSelected(int audioIsSelected) {
		this.audioIsSelected = audioIsSelected;
	}

	@Override
	public String toString() {
		return "AudioItem [audioId=" + audioId + ", audioSize=" + audioSize
				+ ", audioDuration=" + audioDuration + ", audioData="
				+ audioData + ", audioTitle=" + audioTitle
				+ ", audioMimeType=" + audioMimeType + ", audioArtist="
				+ audioArtist + ", audioAlbum=" + audioAlbum
				+ ", audioIsSelected=" + audioIsSelected
				+ ", dataTransferType=" + dataTransferType + "]";
	}
}
