/*
 * Response whose content lists chapters, each of which holds its units.
 */
package com.orange.note.net.model;

import java.util.List;

public class ChapterModel extends BaseResult {
	public Content content;

	public static class Content {
		public List<ChapterEntity> chapters;
	}
}
