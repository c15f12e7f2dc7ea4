/*
 * Response whose content is a single SimilarQuestionEntity rather than a nested Content class.
 */
package com.orange.note.net.model;

public class ChangeSimilarModel extends BaseResult {
	public SimilarQuestionEntity content;
}
