/*
 * Response whose content gives a courseware's name, school level and subject, plus its question
 * list.
 */
package com.orange.note.net.model;

import java.util.List;

public class CoursewareModel extends BaseResult {
	public Content content;
	
	public static class Content {
		public String coursewareName;
		public String schoolLevel;
		public String subjectName;
		
		public List<QuestionEntity> questionList;
	}
}
