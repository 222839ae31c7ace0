/*
 * Stores and reads local records in three SQLite tables owned by Recorddbhelper: one member
 * profile, a list of search keywords and a list of searched commodities. Every method is static
 * and takes the helper. Each one opens the writable database itself and closes it before
 * returning, so callers hold no connection between calls. Reads scan the whole table and map
 * columns onto beans. The add methods for searches first load the existing keys so that the same
 * keyword or item id is stored only once. Failures are printed and swallowed, so callers get an
 * empty result or no change rather than an exception.
 */
package com.aldadex.lhmartm.datebase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldadex.lhmartm.bean.CommodityBean;
import com.aldadex.lhmartm.bean.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录<br>
 */

public class Recorddao
{
	/**
	 * Inserts one member row from the bean's seven fields. The memberId and sex columns are
	 * declared not null, so a bean missing either one makes the insert fail, and the error is only
	 * printed.
	 */
	public static void addMember(Recorddbhelper dbhelper,MemberBean bean)
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		try
		{
			String insertsql = "insert into "+Recorddbhelper.MEMBER+"(memberId,mobile,mail,mid,nickname,address,sex) values(?,?,?,?,?,?,?)";
			db.execSQL(insertsql, new Object[]{bean.getMemberId(),bean.getMobile(),bean.getMail(),bean.getMid(),bean.getNickname(),bean.getAddress(),bean.getSex()});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Returns a new MemberBean, which stays unfilled when the table is empty or the query fails.
	 * The whole table is read and filtered here rather than in SQL.
	 */
	public static MemberBean getMember(Recorddbhelper dbhelper,String memberId) 
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor c = null;
		MemberBean bean = new MemberBean();
		try
		{
			c = db.query(Recorddbhelper.MEMBER, null, null, null, null, null, null);
			if (c == null || c.getCount() <= 0)
			{
				return bean;
			}
			while (c.moveToNext())
			{
				// With a non-empty memberId, only rows whose memberId equals it are copied, so if
				// two rows match, the later one wins. With a null or empty memberId, every row is
				// copied in turn and the bean ends up holding the last row read.
				if(memberId!=null&&!memberId.equals(""))
				{
					if(memberId.equals(c.getString(c.getColumnIndex("memberId"))))
					{
						bean.setMemberId(c.getString(c.getColumnIndex("memberId")));
						bean.setAddress(c.getString(c.getColumnIndex("address")));
						bean.setMail(c.getString(c.getColumnIndex("mail")));
						bean.setMid(c.getString(c.getColumnIndex("mid")));
						bean.setMobile(c.getString(c.getColumnIndex("mobile")));
						bean.setNickname(c.getString(c.getColumnIndex("nickname")));
						bean.setSex(c.getString(c.getColumnIndex("sex")));
					}
				}
				else
				{
					bean.setMemberId(c.getString(c.getColumnIndex("memberId")));
					bean.setAddress(c.getString(c.getColumnIndex("address")));
					bean.setMail(c.getString(c.getColumnIndex("mail")));
					bean.setMid(c.getString(c.getColumnIndex("mid")));
					bean.setMobile(c.getString(c.getColumnIndex("mobile")));
					bean.setNickname(c.getString(c.getColumnIndex("nickname")));
					bean.setSex(c.getString(c.getColumnIndex("sex")));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes both the cursor and the database, also on the early return for an empty
			// table.
			close(c, db);
		}
		return bean;
	}
	
	/**
	 * Empties the whole member table with a single delete that has no where clause.
	 */
	public static void deleteUserById(Recorddbhelper dbhelper,String id)
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		try
		{
			String deletesql = "delete from "+Recorddbhelper.MEMBER;
			db.execSQL(deletesql);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Records a search keyword unless an identical keycode is already stored. For example, calling
	 * it twice with the same text leaves one row.
	 */
	public static void addSearch(Recorddbhelper dbhelper,String keycode)
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor c = null;
		Map<String,String> map = new HashMap<String,String>();
		try
		{
			c = db.query(Recorddbhelper.SEARCH, null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				while (c.moveToNext())
				{
					String s = c.getString(c.getColumnIndex("keycode"));
					// Used as a set: the key and the value are the same keycode, and only
					// membership is checked.
					map.put(s, s);
				}
			}
			String insertsql = "insert into "+Recorddbhelper.SEARCH+"(keycode,note) values(?,?)";
			if(!map.containsKey(keycode))
			{
				// The note column is not null, so an empty string is written in its place.
				db.execSQL(insertsql, new Object[]{keycode,""});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Returns every stored keycode in cursor order, or an empty list when there are none or the
	 * query fails.
	 */
	public static ArrayList<String> getSearch(Recorddbhelper dbhelper) 
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor c = null;
		ArrayList<String> bean = new ArrayList<String>();

		try
		{
			c = db.query(Recorddbhelper.SEARCH, null, null, null, null, null, null);
			if (c == null || c.getCount() <= 0)
			{
				return bean;
			}
			while (c.moveToNext())
			{
				bean.add(c.getString(c.getColumnIndex("keycode")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			close(c, db);
		}
		return bean;
	}
	
	/**
	 * Stores a commodity unless a row with the same itemId already exists. Only itemId is read
	 * from the existing rows for that check.
	 */
	public static void addSearchC(Recorddbhelper dbhelper,CommodityBean bean)
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor c = null;
		Map<String,CommodityBean> map = new HashMap<String,CommodityBean>();
		try
		{
			c = db.query(Recorddbhelper.SEARCHC, null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				while (c.moveToNext())
				{
					CommodityBean b = new CommodityBean();
					b.setItemId(c.getString(c.getColumnIndex("itemId")));
					map.put(b.getItemId(), b);
				}
			}
			String insertsql = "insert into "+Recorddbhelper.SEARCHC+"(itemId,itemName,itemCode,price,deptCode) values(?,?,?,?,?)";
			if(!map.containsKey(bean.getItemId()))
			{
				// The bean's sale price goes into the price column, and getSearchC reads it back
				// into salePrice. All five columns are not null, so a missing field makes the
				// insert fail, and the error is only printed.
				db.execSQL(insertsql, new Object[]{bean.getItemId(),bean.getItemName(),bean.getItemCode(),bean.getSalePrice(),bean.getDeptCode()});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Rebuilds one CommodityBean per stored row from the five saved columns; the bean's other
	 * fields stay at their defaults.
	 */
	public static ArrayList<CommodityBean> getSearchC(Recorddbhelper dbhelper) 
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor c = null;
		ArrayList<CommodityBean> list = new ArrayList<CommodityBean>();

		try
		{
			c = db.query(Recorddbhelper.SEARCHC, null, null, null, null, null, null);
			if (c == null || c.getCount() <= 0)
			{
				return list;
			}
			while (c.moveToNext())
			{
				CommodityBean b = new CommodityBean();
				b.setItemId(c.getString(c.getColumnIndex("itemId")));
				b.setItemCode(c.getString(c.getColumnIndex("itemCode")));
				b.setItemName(c.getString(c.getColumnIndex("itemName")));
				b.setSalePrice(c.getString(c.getColumnIndex("price")));
				b.setDeptCode(c.getString(c.getColumnIndex("deptCode")));
				list.add(b);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			close(c, db);
		}
		return list;
	}
	
	/**
	 * Removes every stored keyword.
	 */
	public static void deleteSearch(Recorddbhelper dbhelper)
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		try
		{
			String deletesql = "delete from "+Recorddbhelper.SEARCH;
			db.execSQL(deletesql);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Removes every stored commodity.
	 */
	public static void deleteSearchC(Recorddbhelper dbhelper)
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		try
		{
			String deletesql = "delete from "+Recorddbhelper.SEARCHC;
			db.execSQL(deletesql);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Closes the cursor and then its database, skipping either one when it is null.
	 */
	static void close(Cursor c, SQLiteDatabase db)
	{
		if (c != null)
		{
			c.close();
		}
		if (db != null)
		{
			db.close();
		}
	}
	
	/**
	 * Does the same as the two-argument close, then also closes the helper itself.
	 */
	static void close(Cursor c, SQLiteDatabase db,Recorddbhelper dbhelper)
	{
		if (c != null)
		{
			c.close();
		}
		if (db != null)
		{
			db.close();
		}
		if (dbhelper != null)
		{
			dbhelper.close();
		}
	}
}
