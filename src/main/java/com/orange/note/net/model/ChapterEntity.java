/*
 * A chapter within an edition, with its id, name, string order and list of units.
 */
package com.orange.note.net.model;

import java.util.List;

public class ChapterEntity {
	public String chapterId;
	public String chapterName;
	public String editionId;
	public String chapterOrder;
	public List<UnitEntity> units;
}
