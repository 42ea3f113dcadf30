/*
 * Plain data record with four text fields; HttpGetResponse queries rows of this type by columnId
 * and reads countpage from the first match.
 */
package com.lidroid.xutils.cache;

public class AppStartGet {
      private String columnId;
      @Override
	public String toString() {
		// The fields read here are declared further down, which Java allows within a class.
		return "AppStartGet [id=" + id + " ,urlpage=" + urlpage + ",columnId="
				+ columnId + ",  countpage=" + countpage + "]";
	}
	private String urlpage;
      private String id;
      private String countpage;
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public String getUrlpage() {
		return urlpage;
	}
	public void setUrlpage(String urlpage) {
		this.urlpage = urlpage;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCountpage() {
		return countpage;
	}
	public void setCountpage(String countpage) {
		this.countpage = countpage;
	}
      
}
