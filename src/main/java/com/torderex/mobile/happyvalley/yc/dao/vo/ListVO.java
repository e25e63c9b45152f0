/*
 * Write-only id and name pair; it is not a BaseEntity, so no table is mapped from it.
 */
package com.torderex.mobile.happyvalley.yc.dao.vo;

public class ListVO {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
