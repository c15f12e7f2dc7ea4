/*
 * A named group of course entries that can turn itself into tag values.
 */
package com.orange.note.net.model;

import java.util.ArrayList;
import java.util.List;

public class CoursetypeEntity {

	public String name;
	public boolean onlyAdd;
	public boolean onlyLongClick;
	public List<CourseEntity> valueList;

	/**
	 * Maps each course to a TagValueEntity in list order, copying courseTypeChinese into value and
	 * isSelected as is; a null valueList returns null and an empty one an empty list. For example,
	 * two courses yield two tag values in the same order.
	 */
	public List<TagValueEntity> convertToTagValueList() {
		List<TagValueEntity> tagValueList = null;
		if (valueList != null) {
			tagValueList = new ArrayList<TagValueEntity>();
			for (CourseEntity courseEntity : valueList) {
				TagValueEntity tagValueEntity=new TagValueEntity();
				tagValueEntity.value=courseEntity.courseTypeChinese;
				tagValueEntity.isSelected=courseEntity.isSelected;
				tagValueList.add(tagValueEntity);
			}
		}
		return tagValueList;
	}
}
