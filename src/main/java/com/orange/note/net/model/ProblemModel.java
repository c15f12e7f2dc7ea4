/*
 * Result model for a page of problems: the problem list plus chapters, total, a String page
 * number, hasNext, autoStep and course type.
 */
package com.orange.note.net.model;

import java.util.List;

public class ProblemModel extends BaseResult {

    public Content content;

    public static class Content {
        public int autoStep;
        public List<ChapterEntity> chapters;
        public boolean hasNext;
        public List<ProblemEntity> problemList;
        public String number;
        public int total;
        public String courseType;
    }
}
