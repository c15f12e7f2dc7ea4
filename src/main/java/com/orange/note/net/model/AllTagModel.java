/*
 * Response whose content holds a list of course tag entries.
 */
package com.orange.note.net.model;

import java.util.List;

public class AllTagModel extends BaseResult {
	public Content content;

	public static class Content {
		public List<CourseTagEntity> tagList;
	}
}
