/*
 * Holds one cached response: the key derived from its request URL in id and the response body text
 * in JsonStr.
 */
package com.lidroid.xutils.cache;

public class AppCacheEntity {
	public String id = "";
	public String JsonStr = "";

	public String getid() {
		return id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public String getJsonStr() {
		return JsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.JsonStr = jsonStr;
	}

	@Override
	public String toString() {
		return "AppCacheEntity [id=" + id + " ,JsonStr=" + JsonStr
				+ "]";
	}
}
