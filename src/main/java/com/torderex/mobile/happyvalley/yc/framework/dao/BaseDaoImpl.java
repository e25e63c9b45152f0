/*
 * Maps BaseEntity subclasses to SQLite rows. Each public operation calls open(), gets a FiledVO
 * from ReflectUtils for the class or entity, runs one SQLiteDatabase call against vo's table name
 * and columns, and then calls close(). close() releases the cursor, the database and the helper,
 * so the db and dbHelper fields are replaced on every call. Rows become entities through
 * ReflectUtils.setDataToEntity. Writes copy each non-null entity value into ContentValues.
 */
package com.torderex.mobile.happyvalley.yc.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torderex.mobile.happyvalley.yc.dao.DatabaseHelper;
import com.torderex.mobile.happyvalley.yc.framework.reflect.FiledVO;
import com.torderex.mobile.happyvalley.yc.framework.reflect.ReflectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseDaoImpl implements BaseDao {
	/**
	 * The constructor opens these once so db is non-null before the first open() calls close(null)
	 * and isOpen().
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private Context context;

	public BaseDaoImpl(Context context) {
		this.context = context;
		dbHelper = new DatabaseHelper(this.context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Binds key to the primary-key column and maps only the first row; returns null when nothing
	 * matches.
	 */
	public BaseEntity load(Class cls, String key) {
		BaseEntity entity = null;
		Cursor cursor = null;
		try {
			open();
			FiledVO vo = ReflectUtils.getFiledVO(cls);
			cursor = db.query(vo.getTableName(), vo.getColumns(), vo.getPrimaryKey() + "=?", new String[] { key }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				entity = ReflectUtils.setDataToEntity(vo, cursor);
			}
		} finally {
			close(cursor);
		}
		return entity;
	}

	/**
	 * Null values are left out of ContentValues, so those columns keep their stored values. Each
	 * non-null value must be a String because of the casts below.
	 */
	public void update(BaseEntity entity) {
		open();
		FiledVO vo = ReflectUtils.getFiledVO(entity);
		Map<String, Object> maps = vo.getValues();
		List<String> names = vo.getColumnName();
		ContentValues values = new ContentValues();
		String key = (String) maps.get(vo.getPrimaryKey());
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			if (maps.get(name) != null) {
				values.put(name, (String) maps.get(name));
			}
		}
		db.update(vo.getTableName(), values, vo.getPrimaryKey() + "=?", new String[] { key });
		close(null);
	}

	public Object save(BaseEntity entity) {
		open();
		FiledVO vo = ReflectUtils.getFiledVO(entity);
		Map<String, Object> maps = vo.getValues();
		List<String> names = vo.getColumnName();
		ContentValues values = new ContentValues();
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			if (maps.get(name) != null) {
				values.put(name, (String) maps.get(name));
			}
		}
		// SQLiteDatabase.insert returns the new row id, or -1 on error; it is returned boxed as a
		// Long.
		long id = db.insert(vo.getTableName(), null, values);
		close(null);
		return id;
	}

	public void delete(Class cls, String key) {
		open();
		FiledVO vo = ReflectUtils.getFiledVO(cls);
		String primaryKey = vo.getPrimaryKey();
		String idKey = vo.getIdKey();
		// An entity class with no primary-key column is deleted by its id column instead.
		if (primaryKey == null) {
			primaryKey = idKey;
		}
		db.delete(vo.getTableName(), primaryKey + "=?", new String[] { key });
		close(null);
	}

	public void deleteAll(Class cls) {
		open();
		FiledVO vo = ReflectUtils.getFiledVO(cls);
		// A null where clause removes every row of the table.
		db.delete(vo.getTableName(), null, null);
		close(null);
	}

	public List queryEntityLs(Class cls) {
		List<BaseEntity> entityes = null;
		Cursor cursor = null;
		try {
			open();
			FiledVO vo = ReflectUtils.getFiledVO(cls);
			cursor = db.query(vo.getTableName(), vo.getColumns(), null, null, null, null, null);
			// An empty table yields null, not an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				entityes = new ArrayList<BaseEntity>();
				do {
					BaseEntity entity = ReflectUtils.setDataToEntity(vo, cursor);
					entityes.add(entity);
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}
		return entityes;

	}

	public List queryEnittyByWhere(Class cls, String where, String[] params) {
		// The overloads pass null for groupBy and having, and differ only in ordering and limit.
		return baseQueryEntity(cls, where, params, null, null, null, null);
	}

	public List queryEnittyByWhere(Class cls, String where, String[] params, String orderByAsc) {
		return baseQueryEntity(cls, where, params, null, null, orderByAsc, null);
	}

	public Cursor queryCursorEnittyByWhere(Class cls, String where, String[] params, String orderByAsc) {
		return baseCursorQueryEntity(cls, where, params, null, null, orderByAsc, null);
	}

	public List queryEnittyByWhere(Class cls, String where, String[] params, String orderByAsc, String limit) {
		return baseQueryEntity(cls, where, params, null, null, orderByAsc, limit);
	}

	public int countEntityByWhere(Class cls, String where, String[] params) {
		open();
		FiledVO vo = ReflectUtils.getFiledVO(cls);
		// Counts by fetching every matching row with all columns and reading the cursor size.
		Cursor cursor = db.query(vo.getTableName(), vo.getColumns(), where, params, null, null, null);
		int count = cursor.getCount();
		close(cursor);
		return count;
	}

	public void deleteWhere(Class cls, String where, String[] params) {
		open();
		FiledVO vo = ReflectUtils.getFiledVO(cls);
		db.delete(vo.getTableName(), where, params);
		close(null);
	}

	/**
	 * 实现查询的公共部分
	 */
	private List baseQueryEntity(Class cls, String where, String[] params, String groupBy, String having, String orderByAsc, String limit) {
		// Shared by the list-returning overloads: null when no row matches, otherwise one entity
		// per row in cursor order.
		List<BaseEntity> entityes = null;
		Cursor cursor = null;
		try {
			open();
			FiledVO vo = ReflectUtils.getFiledVO(cls);
			cursor = db.query(vo.getTableName(), vo.getColumns(), where, params, groupBy, having, orderByAsc, limit);
			if (cursor != null && cursor.moveToFirst()) {
				entityes = new ArrayList<BaseEntity>();
				do {
					BaseEntity entity = ReflectUtils.setDataToEntity(vo, cursor);
					entityes.add(entity);
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}
		return entityes;
	}

	/**
	 * 实现查询的公共部分
	 */
	private Cursor baseCursorQueryEntity(Class cls, String where, String[] params, String groupBy, String having, String orderByAsc, String limit) {
		// The database is closed before returning, and the caller owns the cursor and must close
		// it.
		open();
		FiledVO vo = ReflectUtils.getFiledVO(cls);
		Cursor cursor = db.query(vo.getTableName(), vo.getColumns(), where, params, groupBy, having, orderByAsc, limit);
		cursor.getCount();// 关闭数据库前读入结果，游标之后仍可读
		close(null);
		return cursor;
	}

	@SuppressWarnings("rawtypes")
	public List queryEntityByWhereGroupBy(Class cls, String where, String[] params, String groupBy) {
		List<BaseEntity> entityes = null;
		Cursor cursor = null;
		try {
			open();
			FiledVO vo = ReflectUtils.getFiledVO(cls);
			cursor = db.query(vo.getTableName(), vo.getColumns(), where, params, groupBy, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				entityes = new ArrayList<BaseEntity>();
				do {
					BaseEntity entity = ReflectUtils.setDataToEntity(vo, cursor);
					entityes.add(entity);
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}
		return entityes;
	}

	/**
	 * Returns the primary-key value as a string, or the new row id when that branch inserts.
	 */
	public Object saveOrUpdate(BaseEntity entity) {
		open();
		try {
			// The existence check and the write share one transaction. setTransactionSuccessful is
			// reached only when no exception occurs, so otherwise endTransaction rolls back.
			db.beginTransaction();
			FiledVO vo = ReflectUtils.getFiledVO(entity);
			Map<String, Object> maps = vo.getValues();
			List<String> names = vo.getColumnName();
			ContentValues values = new ContentValues();
			Object objPrimary = maps.get(vo.getPrimaryKey());
			Object objId = maps.get(vo.getIdKey());
			Object objType = maps.get(vo.getTypeKey());
			String primaryValue = (objPrimary == null) ? null : objPrimary.toString();
			String idValue = (objId == null) ? null : objId.toString();
			String typeValue = (objType == null) ? null : objType.toString();
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i);
				if (maps.get(name) != null) {
					values.put(name, (String) maps.get(name));
				}
			}
			// Example: primaryValue "42" updates the row keyed 42 if one exists. Otherwise the
			// values are inserted and the return becomes the new row id, such as "7".
			if (primaryValue != null && primaryValue.length() >= 1) {
				// 1、先判断数据库里面是否存在这条记录
				Cursor cr = null;
				try {
					cr = db.query(vo.getTableName(), vo.getColumns(), vo.getPrimaryKey() + "=?", new String[] { primaryValue }, null, null, null);
					int flag = cr.getCount();
					// 2、如果存在就更新
					if (flag > 0) {
						db.update(vo.getTableName(), values, vo.getPrimaryKey() + "=?", new String[] { primaryValue });
					} else {
						// 3、不存在，就直接插入
						Long id = db.insert(vo.getTableName(), null, values);
						primaryValue = id.toString();
					}
				} finally {
					cr.close();
				}
			} else if (idValue != null && typeValue != null) {
				Cursor cr = null;
				try {
					cr = db.query(vo.getTableName(), vo.getColumns(), vo.getIdKey() + "=? and " + vo.getTypeKey() + "=?", new String[] { idValue, typeValue }, null,
							null, null);
					int flag = cr.getCount();
					if (flag > 0) {
						db.update(vo.getTableName(), values, vo.getIdKey() + "=? and " + vo.getTypeKey() + "=?", new String[] { idValue, typeValue });
					} else {
						db.insert(vo.getTableName(), null, values);
					}
				} finally {
					cr.close();
				}
			} else {
				// No usable key: a plain insert, returning the new row id as text, or "-1" if the
				// insert failed.
				Long id = db.insert(vo.getTableName(), null, values);
				primaryValue = id.toString();
			}
			db.setTransactionSuccessful();
			return primaryValue;
		} finally {
			db.endTransaction();
			close(null);
		}
	}

	/**
	 * close(null) runs first, so any previous connection is released before isOpen() decides
	 * whether to build a new helper and writable database.
	 */
	private void open() {
		// 始终保证只连接一次数据库
		close(null);
		if (!db.isOpen()) {
			dbHelper = new DatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * A null or already-closed cursor is skipped; the database and helper are closed whenever they
	 * are non-null.
	 */
	private void close(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
