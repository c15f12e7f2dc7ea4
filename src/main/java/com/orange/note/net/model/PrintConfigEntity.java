/*
 * A print option group: a name, edit and selection flags, a multipleChoices count, a latitudeId
 * and its values.
 */
package com.orange.note.net.model;

import java.util.List;

public class PrintConfigEntity {
	public String name;
	public boolean onlyAdd;
	public boolean onlyLongClick;
	public boolean needEdit;//是否可编辑
	public boolean isMoreTag;//是否是更多标签
	public boolean disableSelect;
	public int multipleChoices;
	public int latitudeId;

	public List<PrintConfigValueEntity> printConfigValues;
}
