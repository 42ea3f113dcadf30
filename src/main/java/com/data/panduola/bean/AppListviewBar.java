/*
 * Pairs a display name with a list of AppResourceBean children, both in public fields that the
 * accessors also read and write. The list reference is stored as given, so the caller and this
 * object share it.
 */
package com.data.panduola.bean;

import java.util.List;

public class AppListviewBar{
	
	public String name;
	public List<AppResourceBean> childs;
	
	public AppListviewBar(String name, List<AppResourceBean> childs) {
		super();
		this.childs = childs;
		this.name = name;
	}
	
	public AppListviewBar(){
		super();
	}
	public String getName() {
		return name;
	}
	public List<AppResourceBean> getChilds() {
		return childs;
	}
	public void setChilds(List<AppResourceBean> childs) {
		this.childs = childs;
	}
	public void setName(String name) {
		this.name = name;
	}

}
