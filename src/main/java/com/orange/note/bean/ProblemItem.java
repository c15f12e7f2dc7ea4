/*
 * Holds one problem entry with its selection flag, status and answer.
 */
package com.orange.note.bean;

import com.orange.note.net.model.ProblemEntity;

public class ProblemItem {
  public ProblemEntity problem; // 题目信息
  public boolean selected; // 是否选中
  public int status;
  public String answer;
}
