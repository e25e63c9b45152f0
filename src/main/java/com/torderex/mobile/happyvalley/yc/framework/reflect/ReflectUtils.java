/*
 * Builds a FiledVO from an entity by walking its class hierarchy, and builds entities back from
 * cursor rows using the same field list. Both directions need a no-argument constructor and the
 * key fields declared on BaseEntity, and reflective failures surface as IllegalStateException.
 */
package com.torderex.mobile.happyvalley.yc.framework.reflect;

import android.database.Cursor;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通过反射把实体映射到数据表：表名为类名，列为实体的非静态 String 字段，主键等由实体的 init() 给出。
 */
public class ReflectUtils {

	public static FiledVO getFiledVO(Class cls) {
		// Uses a new instance, so values hold a freshly constructed entity's field values rather
		// than any saved row.
		return getFiledVO(newEntity(cls));
	}

	public static FiledVO getFiledVO(BaseEntity entity) {
		FiledVO vo = new FiledVO();
		vo.entityClass = entity.getClass();
		vo.tableName = vo.entityClass.getSimpleName();
		vo.columnName = new ArrayList<String>();
		vo.fields = new ArrayList<Field>();
		vo.values = new HashMap<String, Object>();
		try {
			// Stops before BaseEntity, so BaseEntity's own fields, including primaryKey, idKey and
			// typeKey, never become columns. Subclass fields are listed before inherited ones.
			for (Class<?> c = vo.entityClass; c != BaseEntity.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						vo.fields.add(field);
						vo.columnName.add(field.getName());
						vo.values.put(field.getName(), field.get(entity));
					}
				}
			}
			vo.primaryKey = (String) key(entity, "primaryKey");
			vo.idKey = (String) key(entity, "idKey");
			vo.typeKey = (String) key(entity, "typeKey");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return vo;
	}

	public static BaseEntity setDataToEntity(FiledVO vo, Cursor cursor) {
		BaseEntity entity = newEntity(vo.entityClass);
		try {
			for (Field field : vo.fields) {
				// Every mapped field is read as a string. A column missing from the cursor makes
				// getColumnIndexOrThrow throw IllegalArgumentException.
				field.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return entity;
	}

	private static Object key(BaseEntity entity, String name) throws ReflectiveOperationException {
		Field field = BaseEntity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(entity);
	}

	private static BaseEntity newEntity(Class<?> cls) {
		try {
			return (BaseEntity) cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
