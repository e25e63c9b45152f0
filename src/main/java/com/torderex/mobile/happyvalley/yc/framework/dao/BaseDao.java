/*
 * Contract for storing and reading BaseEntity objects by their class, with lookups by one key
 * string or by a where clause whose ? placeholders are filled from params in order.
 */
package com.torderex.mobile.happyvalley.yc.framework.dao;

import android.database.Cursor;

import java.util.List;

public interface BaseDao {
	void update(BaseEntity entity);

	/**
	 * @param entity
	 * @return 返回的插入数据时的主键，通常是主键
	 */
	Object save(BaseEntity entity);

	void delete(Class cls, String key);

	void deleteAll(Class cls);
	
	BaseEntity load(Class cls, String key);
	
	List queryEntityLs(Class cls);
	
	/**
	 * The returned List is raw; callers cast its elements to the entity type of cls.
	 */
	List queryEnittyByWhere(Class cls, String where, String[] params);

	List queryEnittyByWhere(Class cls, String where, String[] params, String orderByAsc);
	
	List queryEntityByWhereGroupBy(Class cls, String where, String[] params,String groupBy);

	List queryEnittyByWhere(Class cls, String where, String[] params, String orderByAsc, String limit);
	
	int countEntityByWhere(Class cls, String where, String[] params);
	
	Cursor queryCursorEnittyByWhere(Class cls, String where, String[] params, String orderByAsc);
	/**
	 * 根据条件删除数据
	 *
	 * @param cls
	 * @param where 条件语句
	 * @param params 条件参数
	 */
	void deleteWhere(Class cls, String where, String[] params);
	
	/**
	 * Chooses between insert and update from the entity's own key values; see the implementation
	 * for the rules.
	 */
	Object saveOrUpdate(BaseEntity entity);
}
