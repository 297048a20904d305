/*
 * Reads and writes the app's local SQLite tables for product types and their child types, saved
 * company lists, favorites and push messages, all through the DatabaseHelper obtained in the
 * constructor. A method opens a handle with getReadableDatabase, runs one ContentValues insert or
 * a SQL string built by concatenating its arguments, and then closes the handle. The private
 * setData, setChildType and setCompany methods and the public setPushMsg turn the current cursor
 * row back into an entity. Some methods synchronize on the shared helper so their open, work and
 * close steps do not interleave with another locked call; the rest take no lock.
 */
package com.wc.weitehui.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wc.weitehui.db.DatabaseHelper;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.ProductChildType;
import com.wc.weitehui.entity.ProductType;
import com.wc.weitehui.entity.PushMsg;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.uitls.StrDateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataDao {
	/**
	 * Every method gets its database handle from this helper, and the synchronized methods also
	 * use it as their monitor, so it serves as both the connection source and the lock.
	 */
	private DatabaseHelper mHelper = null;

	public DataDao(Context context) {
		mHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Writes one tb_product_type row, then one tb_product_child_type row for each entry of
	 * getChildSet, all under the helper lock. The parent's handle is closed before the children
	 * are written, so each insertProductChildType call fetches its own handle. The child set is
	 * iterated without a check, so it must not be null.
	 */
	public void insertProductType(ProductType data) {
		synchronized (mHelper) {
			SQLiteDatabase sdb = mHelper.getReadableDatabase();
			if (sdb.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("productTypeId", data.getProductTypeId());
				values.put("productTypeName", data.getProductTypeName());
				values.put("imageUrl", data.getImageUrl());
				values.put("createDate", data.getCreateDate());
				sdb.insert("tb_product_type", null, values);
				sdb.close();

				Set<ProductChildType> childs = data.getChildSet();
				Iterator<ProductChildType> it = childs.iterator();
				while (it.hasNext()) {
					ProductChildType child = it.next();
					insertProductChildType(child);
				}
			}
		}
	}

	/**
	 * The child's name goes into the productTypeName column, which setChildType reads back as the
	 * child name. createDate stores whatever getDate() on the entity's create date returns. This
	 * method takes no lock itself, so only the calls made from insertProductType run under the
	 * helper monitor.
	 */
	public void insertProductChildType(ProductChildType data) {
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("productTypeId", data.getProductTypeId());
			values.put("productTypeName", data.getProductChildTypeName());
			values.put("createDate", data.getCreateDate().getDate());
			values.put("childTypeId", data.getProductChildTypeId());
			sdb.insert("tb_product_child_type", null, values);
			sdb.close();
		}
	}

	/**
	 * A null or empty list writes nothing. Otherwise each type and its children are inserted in
	 * list order, with a separate lock acquisition for each type.
	 */
	public void insertData(List<ProductType> listData) {
		if (listData != null && listData.size() > 0) {
			for (ProductType data : listData) {
				insertProductType(data);
			}
		}
	}
	
	/**
	 * Counts the tb_favorite rows for the user held by DataManager. With no user it returns 0
	 * without touching the database. The result is the cursor's row count, so a user with three
	 * saved favorites yields 3.
	 */
	public int getFavoriteCount(){
		int count = 0;
		User user = DataManager.getInstance().getUser();
		if(user != null){
			SQLiteDatabase sdb = mHelper.getReadableDatabase();
			String sql = "select * from tb_favorite where userId = " + user.getUserId();
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Calls addCompany for each company with the same type and user, which opens and closes the
	 * database once per company. Null or empty lists are ignored.
	 */
	public void insertCompanys(List<Company> listData, int type, int userId) {
		if (listData != null && listData.size() > 0) {
			for (Company data : listData) {
				addCompany(data, type, userId);
			}
		}
	}

	/**
	 * Returns the companies saved under one type and user; for example, type 2 and user 7 runs the
	 * query with "type =2 and userId =7". No matches give an empty list, not null.
	 */
	public List<Company> getCompanys(int type, int userId) {
		List<Company> companys = new ArrayList<Company>();
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			String sql = "select * from tb_company where type =" + type
					+ " and userId =" + userId;
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Company company = setCompany(cursor);
					companys.add(company);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return companys;
	}

	/**
	 * Stores the company together with the type and user passed in, which getCompanys filters on.
	 * The orderBy value goes into the column spelled boderBy, and setCompany reads that same
	 * column, so the two must change together.
	 */
	public void addCompany(Company data, int type, int userId) {
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("type", type);
			values.put("productTypeId", data.getProductTypeId());
			values.put("stick", data.getStick());
			values.put("keywords", data.getKeywords());
			values.put("boderBy", data.getOrderBy());
			values.put("count", data.getCount());
			values.put("imageUrl", data.getImageUrl());
			values.put("longitude", data.getMuLongitude());
			values.put("latitude", data.getMuLatitude());
			values.put("pageSize", data.getPageSize());
			values.put("companyName", data.getCompanyName());
			values.put("childTypeId", data.getProductChildTypeId());
			values.put("city", data.getCity());
			values.put("headerImage", data.getHeaderImage());
			values.put("distance", data.getDistance());
			values.put("address", data.getAddress());
			values.put("totalCount", data.getTotalCount());
			values.put("description", data.getDescription());
			values.put("pageNo", data.getPageNo());
			values.put("province", data.getProvince());
			values.put("companyId", data.getCompanyId());
			values.put("createDate", data.getCreateDate());
			values.put("telephone", data.getTelephone());
			sdb.insert("tb_company", null, values);
			sdb.close();
		}
	}

	/**
	 * Removes the company only from the given user's rows, whatever their type.
	 */
	public void deleteCompany(Company data, int userId) {
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			String sql = "delete from tb_company where companyId ="
					+ data.getCompanyId() + " and userId =" + userId;
			sdb.execSQL(sql);
			sdb.close();
		}
	}

	/**
	 * Deletes every company of that type for all users, unlike deleteCompany, which also filters
	 * by user.
	 */
	public void deleteCompanyByType(int type) {
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			String sql = "delete from tb_company where type =" + type;
			sdb.execSQL(sql);
			sdb.close();
		}
	}

	/**
	 * Lists all product types by ascending productTypeId. Children are not attached; getChildTypes
	 * loads them per parent.
	 */
	public List<ProductType> getProductTypes() {
		List<ProductType> listData = new ArrayList<ProductType>();
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			String sql = "select * from tb_product_type order by productTypeId asc";
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ProductType data = setData(cursor);
					listData.add(data);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			sdb.close();
		}
		return listData;
	}

	/**
	 * Returns the children of one parent ordered by childTypeId; a parent with no stored children
	 * gives an empty list.
	 */
	public List<ProductChildType> getChildTypes(int productTypeId) {
		List<ProductChildType> listData = new ArrayList<ProductChildType>();
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			String sql = "select * from tb_product_child_type where productTypeId = "
					+ productTypeId + " order by childTypeId asc";
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ProductChildType data = setChildType(cursor);
					listData.add(data);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			sdb.close();
		}
		return listData;
	}

	/**
	 * Reads only the id, the name and the image URL, so createDate and the child set stay unset on
	 * the returned entity.
	 */
	private ProductType setData(Cursor cursor) {
		ProductType data = new ProductType();
		data.setProductTypeId(cursor.getInt(cursor
				.getColumnIndex("productTypeId")));
		data.setProductTypeName(cursor.getString(cursor
				.getColumnIndex("productTypeName")));
		data.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
		return data;
	}

	/**
	 * The child's name comes from the productTypeName column, matching how insertProductChildType
	 * stored it.
	 */
	private ProductChildType setChildType(Cursor cursor) {
		ProductChildType data = new ProductChildType();
		data.setProductTypeId(cursor.getInt(cursor
				.getColumnIndex("productTypeId")));
		data.setProductChildTypeName(cursor.getString(cursor
				.getColumnIndex("productTypeName")));
		data.setProductChildTypeId(cursor.getInt(cursor
				.getColumnIndex("childTypeId")));
		return data;
	}

	/**
	 * Rebuilds a company from a tb_company row. productTypeId and childTypeId are read as strings
	 * and createDate as a long, and the stored type and userId columns are not copied onto the
	 * entity.
	 */
	private Company setCompany(Cursor cursor) {
		Company data = new Company();
		data.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		data.setCity(cursor.getString(cursor.getColumnIndex("city")));
		data.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
		data.setCompanyName(cursor.getString(cursor
				.getColumnIndex("companyName")));
		data.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		data.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
		data.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		data.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
		data.setHeaderImage(cursor.getString(cursor
				.getColumnIndex("headerImage")));
		data.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
		data.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
		data.setMuLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
		data.setMuLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
		data.setOrderBy(cursor.getString(cursor.getColumnIndex("boderBy")));
		data.setPageNo(cursor.getInt(cursor.getColumnIndex("pageNo")));
		data.setPageSize(cursor.getInt(cursor.getColumnIndex("pageSize")));
		data.setProductChildTypeId(cursor.getString(cursor.getColumnIndex("childTypeId")));
		data.setProductTypeId(cursor.getString(cursor.getColumnIndex("productTypeId")));
		data.setProvince(cursor.getString(cursor.getColumnIndex("province")));
		data.setStick(cursor.getInt(cursor.getColumnIndex("stick")));
		data.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
		data.setTotalCount(cursor.getInt(cursor.getColumnIndex("totalCount")));
		return data;
	}

	/**
	 * 清空父类表
	 */
	public void clearTbProduct() {
		// Empties only the parent table. Child rows stay until clearTbProductChild runs, so
		// clearing both tables takes both calls.
		synchronized (mHelper) {
			SQLiteDatabase sdb = mHelper.getReadableDatabase();
			if (sdb.isOpen()) {
				String sql = "DELETE FROM  tb_product_type;";
				sdb.execSQL(sql);
				sdb.close();
			}
		}
	}

	/**
	 * 清空子类表
	 */
	public void clearTbProductChild() {
		// Empties only the child table under the helper lock; parent types are left as they are.
		synchronized (mHelper) {
			SQLiteDatabase sdb = mHelper.getReadableDatabase();
			if (sdb.isOpen()) {
				String sql = "DELETE FROM  tb_product_child_type;";
				sdb.execSQL(sql);
				sdb.close();
			}
		}
	}

	/**
	 * Returns true once tb_product_type holds at least one row. It returns false when the table is
	 * empty or the handle is not open.
	 */
	public boolean isInit() {
		synchronized (mHelper) {
			SQLiteDatabase sdb = mHelper.getReadableDatabase();
			boolean result = false;
			if (sdb.isOpen()) {
				String sql = "SELECT * FROM tb_product_type";
				Cursor cursor = sdb.rawQuery(sql, null);
				if (cursor != null && cursor.getCount() > 0) {
					result = true;
				}
				if (cursor != null) {
					cursor.close();
				}
				sdb.close();
			}
			return result;
		}
	}

	/**
	 * 保存收藏
	 * 
	 * @param userId
	 * @param companyId
	 */
	public void saveFavorite(int userId, int companyId) {
		// Inserts the user and company pair directly, with no isOpen check; getFavoriteCount
		// counts these rows for the current user.
		synchronized (mHelper) {
			SQLiteDatabase sdb = mHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("companyId", companyId);
			sdb.insert("tb_favorite", null, values);
			sdb.close();
		}
	}

	/**
	 * 删除收藏
	 * 
	 * @param userId
	 * @param companyId
	 */
	public void deleteFavorite(int userId, int companyId) {
		// Deletes every tb_favorite row matching both ids, so all stored copies of the same pair
		// go at once.
		synchronized (mHelper) {
			SQLiteDatabase sdb = mHelper.getReadableDatabase();
			String sql = "DELETE FROM tb_favorite"
					+ " where " + "userId = " + userId + " AND companyId = "
					+ companyId;
			sdb.execSQL(sql);
			sdb.close();
		}
	}

	// ----------------push

	public void insertPushList(List<PushMsg> listData) {
		// Sends each message through insertPush, so a message whose id is already stored is
		// skipped, and a list that repeats an id stores it once.
		if (listData != null && listData.size() > 0) {
			for (PushMsg data : listData) {
				insertPush(data);
			}
		}
	}

	/**
	 * 添加推送消息
	 * 
	 * @param push
	 */
	public void insertPush(PushMsg push) {
		// The existence check and the insert both run inside the helper lock. Two insertPush calls
		// for the same id therefore cannot both find it missing and both insert it.
		synchronized (mHelper) {
			SQLiteDatabase sdb = mHelper.getReadableDatabase();
			if (sdb.isOpen()) {
				// 判断消息是否已存在
				boolean isExist = false;
				// push_id is matched as a quoted literal, so an id of 15 gives "where push_id
				// ='15'".
				String searchSql = "select * from tb_push"
						+ " where push_id ='"
						+ push.getId() + "'";
				Cursor cursor = sdb.rawQuery(searchSql, null);
				if (cursor != null) {
					isExist = cursor.getCount() > 0;
					cursor.close();
				}
				if (!isExist) {
					ContentValues values = new ContentValues();
					values.put("push_id", push.getId());
					values.put("push_comment", push.getComment());
					// push_create_time keeps the raw long used for ordering and for getLatestPushTime;
					// push_long_time keeps the formatted string for display.
					values.put("push_create_time", push.getCreateDate());
					values.put("push_long_time", StrDateUtil.getDateStr(push.getCreateDate()));
					values.put("push_title", push.getTitle());
					sdb.insert("tb_push", null, values);
					sdb.close();
				}
			}
		}
	}

	/**
	 * 返回所有的推送消息
	 * 
	 * @return
	 */
	public List<PushMsg> getPushMsgList() {
		List<PushMsg> listData = new ArrayList<PushMsg>();
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			// Orders on the raw long in push_create_time rather than the formatted push_long_time
			// string, so the newest message comes first.
			String sql = "select * from tb_push"
					+ " order by push_create_time desc";
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					PushMsg msg = setPushMsg(cursor);
					listData.add(msg);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			sdb.close();
		}
		return listData;
	}
	

	/**
	 * 解析rawQuery查询所得到的Cursor数据
	 * 
	 * @param cursor
	 * @return
	 */
	public PushMsg setPushMsg(Cursor cursor) {
		PushMsg msg = new PushMsg();

		// Column indexes are looked up by name, so any select * on tb_push can be parsed whatever
		// the column order.
		int idIndex = cursor.getColumnIndex("push_id");
		int commentIndex = cursor.getColumnIndex("push_comment");
		int createTimeIndex = cursor
				.getColumnIndex("push_create_time");
		int longTimeIndex = cursor.getColumnIndex("push_long_time");
		int titleIndex = cursor.getColumnIndex("push_title");

		msg.setId(cursor.getInt(idIndex));
		msg.setComment(cursor.getString(commentIndex));
		msg.setCreateDate(cursor.getLong(createTimeIndex));
		msg.setLongTime(cursor.getString(longTimeIndex));
		msg.setTitle(cursor.getString(titleIndex));

		return msg;
	}
	

	/**
	 * Returns the largest push_create_time, read through the _id alias. On an empty table MAX
	 * yields one NULL row, which getLong reads as 0, so 0 means no push stored.
	 */
	public long getLatestPushTime() {
		long time = 0;
		String sql = "select MAX(push_create_time)as _id from tb_push";
		SQLiteDatabase sdb = mHelper.getReadableDatabase();
		if (sdb.isOpen()) {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The MAX query returns a single row, so the loop reads the first row and breaks
				// without advancing the cursor.
				while (!cursor.isAfterLast()) {
					time = cursor.getLong(cursor.getColumnIndex("_id"));
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			sdb.close();
		}
		return time;
	}

}
