/*
 * A page of review plans. number and size describe the page, and hasNext tells whether more pages
 * follow. Each ProblemReviewPlansBean gives one plan's date, id, item counts and state. In the
 * sample, totalSize 13 equals problemSize 6 plus similarQuestionSize 7.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ReviewTaskModel {


    /**
     * number : 0
     * size : 1
     * hasNext : false
     * problemReviewPlans : [{"planDate":"2018-07-12","id":20180712,"lastProblemWordId":0,"totalSize":13,"problemSize":6,"similarQuestionSize":7}]
     */

    public int number;
    public int size;
    public boolean hasNext;
    public List<ProblemReviewPlansBean> problemReviewPlans;

    public static class ProblemReviewPlansBean {
        /**
         * planDate : 2018-07-12
         * id : 20180712
         * lastProblemWordId : 0
         * totalSize : 13
         * problemSize : 6
         * similarQuestionSize : 7
         */

        public long id; //复习任务ID
        public String planDate; //复习日期
        public int totalSize; //复习的所有题目
        public int problemSize; //复习的所有题目中包含错题的数量
        public int similarQuestionSize; //复习的所有题目中包含类题的数量
        public int state; //当前任务状态
        public long lastProblemWordId; //当前的情况比如print步骤已完成单词ID

        /**
         * Named codes for state; state is a plain int, so nothing here limits it to these three
         * values.
         */
        public static final int STATE_DOWNLOAD = 1;
        public static final int STATE_CORRECT = 2;
        public static final int STATE_DELETE = 3;
    }
}
