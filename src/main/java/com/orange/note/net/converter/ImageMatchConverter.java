/*
 * Flattens an image match result into a ProblemEntity. It copies question, answer and course type
 * from the matched question, and the image URL from content.
 */
package com.orange.note.net.converter;

import com.orange.note.net.model.ImageMatchModel;
import com.orange.note.net.model.ProblemEntity;

/**
 * 图片匹配搜题转换器
 */

public class ImageMatchConverter implements Converter<ImageMatchModel, ProblemEntity> {

    @Override
    public ProblemEntity convert(ImageMatchModel imageMatchModel) {
        if (imageMatchModel == null) {
            return null;
        } else {
            // Only the outer model is null-checked, so content and matchedQuestion must both be
            // set before this call.
            ImageMatchModel.MatchedQuestionBean bean = imageMatchModel.content.matchedQuestion;
            ProblemEntity entity = new ProblemEntity();
            entity.question = bean.question;
            entity.answer = bean.answer;
            entity.courseType = bean.courseType;
            entity.imgUrl = imageMatchModel.content.imgUrl;
            return entity;
        }
    }
}
