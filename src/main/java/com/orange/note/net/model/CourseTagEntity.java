/*
 * Pairs a course type and its display name with tag content and a selected tag.
 */
package com.orange.note.net.model;

public class CourseTagEntity {
	public String courseType;
	public String courseTypeChinese;
	public TagModel.Content problemTagsVo;
	public TagEntity moreSelectedTag;
}
