/*
 * Defines the app's local SQLite database and its five tables: product types, product child types,
 * favorites, companies and push messages. One helper is created lazily and shared through
 * getInstance. The framework calls onCreate the first time the database file is opened, and that
 * builds every table.
 */
package com.wc.weitehui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "weitehui.db"; // 数据库名称

	/**
	 * Raising this number makes the framework call onUpgrade on devices that already hold an older
	 * database file.
	 */
	private static final int DATABASE_VERSION = 2 ;// 数据库版本号
	/**
	 * Created on the first call to getInstance; the context from that call is kept, and later
	 * contexts are ignored.
	 */
	private static DatabaseHelper mInstance = null;

	/* 推送表 */
	private static final String CREATE_PUSH_TABLE = "create table if not exists tb_push (_id INTEGER PRIMARY KEY AUTOINCREMENT,push_id INTEGER,push_title TEXT,push_create_time TEXT,push_long_time TEXT,push_comment TEXT);";
	/**
	 * Every statement uses "if not exists", so running it against tables that already exist does
	 * nothing.
	 */
	private static final String CREATE_PRODUCT_CHILD_TYPE = "create table if not exists tb_product_child_type (_id INTEGER PRIMARY KEY AUTOINCREMENT,productTypeId INTEGER,childTypeId INTEGER,productTypeName TEXT,createDate TEXT);";
	/** 店铺数据 **/
	private static final String CREATE_COMPANY_TABLE = "create table if not exists tb_company  (_id INTEGER PRIMARY KEY AUTOINCREMENT,productTypeId INTEGER,stick INTEGER,keywords TEXT,boderBy TEXT,count INTEGER,imageUrl TEXT,longitude TEXT,pageSize INTEGER,companyName TEXT,childTypeId INTEGER,city TEXT,headerImage TEXT,distance TEXT,latitude TEXT,address TEXT,totalCount INTEGER,description TEXT,pageNo INTEGER,province TEXT,companyId INTEGER,createDate TEXT,telephone TEXT,type INTEGER,userId INTEGER);";
	private static final String CREATE_PRODUCT_TABLE = "create table if not exists tb_product_type (_id INTEGER PRIMARY KEY AUTOINCREMENT,productTypeId INTEGER,productTypeName TEXT,imageUrl TEXT,createDate TEXT);";
	// 创建店铺收藏表
	private static final String CREATE_FAVORITE_TABLE = "create table if not exists tb_favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,companyId INTEGER,createDate TEXT);";

	private DatabaseHelper(Context mContext) {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Several callers share the same helper and therefore the same underlying connection.
	 */
	public static DatabaseHelper getInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new DatabaseHelper(mContext);
		}
		return mInstance;
	}

	/**
	 * Runs only when the database file does not exist yet. The tables have no foreign keys, so the
	 * order in which they are created does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 产品分类表
		db.execSQL(CREATE_PRODUCT_TABLE);
		// 产品分类子表
		db.execSQL(CREATE_PRODUCT_CHILD_TYPE);
		// 店铺收藏表
		db.execSQL(CREATE_FAVORITE_TABLE);
		// 店铺表
		db.execSQL(CREATE_COMPANY_TABLE);
		// 推送表
		db.execSQL(CREATE_PUSH_TABLE);

		
	}

	/**
	 * Runs when a stored file has a lower version than DATABASE_VERSION. It leaves the schema as
	 * it is, and onCreate is not run again for that file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Deletes the whole database file, with all five tables, and returns false if no file was
	 * deleted.
	 */
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}

}
