/*
 * Result model whose content lists teachers.
 */
package com.orange.note.net.model;

import java.util.List;

public class TeacherModel extends BaseResult {

    public Content content;

    public static class Content {

        public List<TeacherEntity> teachers;
    }
}
