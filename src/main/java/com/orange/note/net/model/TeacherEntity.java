/*
 * Teacher entry with an id, a teacher nickname and a subject nickname.
 */
package com.orange.note.net.model;

public class TeacherEntity {

    public String teacherId;
    public String subjectNick;
    public String teacherNick;
}
