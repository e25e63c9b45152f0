/*
 * Abstract persisted entity whose constructor calls init() before subclass field initializers run.
 */
package com.torderex.mobile.happyvalley.yc.framework.dao;

public abstract class BaseEntity {

	protected String primaryKey;
	protected String idKey;
	protected String typeKey;
	protected String databaseName;

	public BaseEntity() {
		init();
	}

	protected abstract void init();

}
