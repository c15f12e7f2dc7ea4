/*
 * Result model whose content lists similar questions.
 */
package com.orange.note.net.model;

import java.util.List;

public class SimilarModel extends BaseResult {

    public Content content;

    public static class Content {

        public List<SimilarQuestionEntity> questions;
    }
}
