/*
 * A plain mutable holder that SettingsDao reads and writes. Every field is boxed, so any of them
 * may be null, and id stays null until an insert assigns the row id.
 */
package com.orange.note.common.db.entity;

/**
 * Entity mapped to table "SETTINGS": one named value with the scope it is stored under.
 */
public class Settings {

	private Long id;
	private String name;
	private String value;
	private Integer scope;

	public Settings() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getScope() {
		return scope;
	}

	public void setScope(Integer scope) {
		this.scope = scope;
	}

}
