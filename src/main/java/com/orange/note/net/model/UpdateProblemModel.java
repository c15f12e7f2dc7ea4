/*
 * Result of editing a problem, whose content is a ProblemEntity.
 */
package com.orange.note.net.model;

/**
 * 修改问题
 */

public class UpdateProblemModel extends BaseResult {

    public ProblemEntity content;
}
