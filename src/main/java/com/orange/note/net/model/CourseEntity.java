/*
 * A course type with its display name, two flags, a selection state and a problem count.
 */
package com.orange.note.net.model;

public class CourseEntity {
	public String courseType;
	public String courseTypeChinese;
	public boolean needClassify;
	public boolean system;

	public boolean isSelected;

	public int problemSum;
}
