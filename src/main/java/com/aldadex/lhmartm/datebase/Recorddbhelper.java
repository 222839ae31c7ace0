/*
 * Opens the local record.db file at schema version 1 and defines the member, search and searchc
 * tables. Recorddao reads and writes these tables through the names held in MEMBER, SEARCH and
 * SEARCHC.
 */
package com.aldadex.lhmartm.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */

public class Recorddbhelper extends SQLiteOpenHelper
{

	private static final String dbname = "record.db";
	private static final int version = 1;
	public static String MEMBER = "member";
	public static String SEARCH = "search";
	public static String SEARCHC = "searchc";

	public Recorddbhelper(Context context)
	{
		super(context, dbname, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Each table gets an autoincrement _id key. Its not null columns make any insert that
		// leaves them null fail.
		String member = "create table " + MEMBER 
				+ "(_id integer primary key autoincrement,memberId varchar not null,mobile varchar," 
				+ "mail varchar,mid varchar,nickname varchar,address varchar,sex varchar not null)";
		String search = "create table " + SEARCH 
				+ "(_id integer primary key autoincrement,keycode varchar not null,note varchar not null)";
		String searchc = "create table " + SEARCHC 
				+ "(_id integer primary key autoincrement,itemId varchar not null,itemName varchar not null," 
				+ "itemCode varchar not null,price varchar not null,deptCode varchar not null)";
		db.execSQL(searchc);
		db.execSQL(search);
		db.execSQL(member);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// On any version change, all three tables are dropped and rebuilt empty, so stored members
		// and search records are lost.
		String dropsql = "drop table if exists " + MEMBER;
		db.execSQL(dropsql);
		String dropsql2= "drop table if exists " + SEARCH;
		db.execSQL(dropsql2);
		String dropsql3= "drop table if exists " + SEARCHC;
		db.execSQL(dropsql3);
		onCreate(db);
	}
}
