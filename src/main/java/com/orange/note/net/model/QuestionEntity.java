/*
 * Question reference that pairs an int questionId with its text.
 */
package com.orange.note.net.model;

public class QuestionEntity {

    public int questionId;
    public String question;
}
