/*
 * A plain holder for one favorite record: its UUID identifiers, a sort order, a creation time
 * string and an int type. Id is public, so it can be read and changed without the accessors.
 */
package com.data.panduola.bean;

import java.util.UUID;

public class Favorite {
	
	 public UUID Id;
	    private int SortId;

	    public UUID getId() {
			return Id;
		}
		public void setId(UUID id) {
			Id = id;
		}
		public int getSortId() {
			return SortId;
		}
		public void setSortId(int sortId) {
			SortId = sortId;
		}
		public UUID getFavoriteId() {
			return FavoriteId;
		}
		public void setFavoriteId(UUID favoriteId) {
			FavoriteId = favoriteId;
		}
		
		public UUID getUid() {
			return Uid;
		}
		public void setUid(UUID uid) {
			Uid = uid;
		}
		public String getCreatetime() {
			return Createtime;
		}
		public void setCreatetime(String createtime) {
			Createtime = createtime;
		}
		public int getType() {
			return Type;
		}
		public void setType(int type) {
			Type = type;
		}
		 /**
		  * These fields are declared after the accessors that use them, which Java allows.
		  */
		 private UUID FavoriteId;
		    private UUID Uid;
		    private String Createtime;
		    private int Type;
		    private UUID CID;
			public UUID getCID() {
				return CID;
			}
			public void setCID(UUID cID) {
				CID = cID;
			}
	
}
