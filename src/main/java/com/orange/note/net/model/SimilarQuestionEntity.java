/*
 * Serializable similar question with its ids, diff, text, answer, analysis and source.
 * ProblemEntity's similarList holds these.
 */
package com.orange.note.net.model;

import java.io.Serializable;

public class SimilarQuestionEntity implements Serializable {

    public String similarId;
    public String diff;
    public String questionId;
    public String question; //题文
    public String answer;   //答案
    public String analyze;  //分析
    public String questionSource;
}
