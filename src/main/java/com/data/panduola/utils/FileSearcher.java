/*
 * Recursively collects the paths of files under a directory whose names end with a given suffix,
 * gathering them in the instance's list across the recursive calls.
 */
package com.data.panduola.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileSearcher {

	/**
	 * Never reset, so a second searchFiles call on one instance appends to the earlier results.
	 */
	private List<String> filePaths = new ArrayList<String>();


	/**
	 * 获取到相应文件的路径.fileDir
	 * @param fileDir 要搜索的目录
	 * @param extension 文件后缀
	 * @return 找到的文件路径，目录不存在时为null
	 */
	public List<String> searchFiles(String fileDir,String extension){

		try{

			File file = new File(fileDir);
			if(!file.exists()){
				return null;
			}else if(file.isDirectory()){

				// A plain case-sensitive endsWith match, so a directory whose name ends with the
				// suffix is added too.
				File[] files = file.listFiles(getFileExtensionFilter(extension));
				for(int i=0;i<files.length;i++){
					filePaths.add(files[i].toString());
				}

				files = file.listFiles(getNotDirFileFilter());
				for(int i=0;i<files.length;i++){
					if(files[i].isDirectory()){
						// The nested call's return value is ignored because it adds to the same
						// filePaths list.
						searchFiles(files[i].toString(),extension);
					}
				}
			}
		}catch(Exception e){
			LoggerUtils.info(FileSearcher.class, e.toString());
		}
		return filePaths;
	}
	/**
	 * 只接受目录的过滤器
	 * @return
	 */
	private FileFilter getNotDirFileFilter(){

		FileFilter newfileFilter = new FileFilter(){

			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		};

		return newfileFilter;
	}



	private FilenameFilter getFileExtensionFilter(final String extension){

		String _extension = extension;
		FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(_extension);
			}
		};
		return filenameFilter;
	}


}
