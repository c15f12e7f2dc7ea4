/*
 * Response whose content holds two course lists, allCourse and chosenCourse.
 */
package com.orange.note.net.model;

import java.util.List;

public class CoursetypeModel extends BaseResult {
	public Content content;

	public static class Content {
		public List<CourseEntity> allCourse, chosenCourse;
	}
}
