package com.data.panduola.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能描述：用来创建保存用户信息的表格，表格字段如下
 *          _id
 *          account
 *          pwd
 *          chineseName
 *          email
 *          mobile
 *          lastDate
 *          sex
 *          birthday
 *          nationality
 *          province
 *          cities
 *          registTime
 *          status
 *          type
 *          skin
 *          modifyTime
 *          modifyId
 *          rid
 *          imageUrl
 *          score
 *
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * @param name    数据库的名字（未使用）
	 * @param factory 游标工厂（未使用）
	 * @param version 数据库版本控制（未使用）
	 */
	public DBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		
		
		//构造方法完成建库  数据库默认存放在data/data下，数据库的名字为users.db
		super(context, "users.db", null, 1);
	}

	/**
	 *  在数据库第一次生成时调用，适合完成初始化
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The status column is declared real while all other fields are String text. Changing this
		// schema needs a version bump and onUpgrade logic, which is currently empty.
		db.execSQL("create table user(_id Integer primary key autoincrement,account String,pwd String,chineseName String,email String,mobile String,lastDate String,sex String,birthday String,nationality String,province String,cities String,registTime String,status real,type String,skin String,modifyTime String,modifyId String,rid String,imageUrl String,score String)");//创建user表格
	}

	/**
	 * 在数据库版本变化时调用，适合完成更改操作
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
