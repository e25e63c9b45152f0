/*
 * ReflectUtils fills this in by setting its package-private fields directly. columnName, fields
 * and values all use the entity's field names, so a column name is also the key into values.
 */
package com.torderex.mobile.happyvalley.yc.framework.reflect;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 实体与数据表的对应：表名、列（实体的 String 字段）、列值与主键。
 */
public class FiledVO {

	Class<?> entityClass;
	String tableName;
	List<String> columnName;
	List<Field> fields;
	Map<String, Object> values;
	String primaryKey;
	String idKey;
	String typeKey;

	public String getTableName() {
		return tableName;
	}

	public String[] getColumns() {
		// Returns a fresh array copy of the column names.
		return columnName.toArray(new String[0]);
	}

	public List<String> getColumnName() {
		return columnName;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public String getIdKey() {
		return idKey;
	}

	public String getTypeKey() {
		return typeKey;
	}
}
