/*
 * Serializable record of one wrong-answer problem. It holds the problem's images, each in a single
 * form and a list form with matching size entries, along with its text, answer, tags, mastery and
 * review counters, and the similar questions assembled onto it. The clone method copies another
 * instance's fields into this one.
 */
package com.orange.note.net.model;

import java.io.Serializable;
import java.util.List;

public class ProblemEntity implements Serializable{
    /**
     * 基本数据定义
     */
    public String createDate;           //这里用作排序，在同步错题时候会传入
    public String countTime;          //这里用作排序，在同步错题时候会传入
    public String imgUrl;           //用作显示
    public String originalUrl;      //用作显示，带绿框的图
    /**
     * SizeEntity, TagViewEntity and SimilarQuestionEntity are all Serializable, which Java
     * serialization of this class needs for every non-null field it reaches.
     */
    public SizeEntity originalUrlSize;      //用作显示，带绿框的图的尺寸
    /**
     * This is a boxed Integer, so it may be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer questionId;           //修改接口使用
    public String rightUrl;         //无绿框的图
    public SizeEntity rightUrlSize;         //无绿框的图的尺寸
    public String problemId;
    public String problem_type;
    public int imgWidth;            //显示相关
    public int imgHight;            //显示相关
    public String question; //题文
    public String answer;   //答案
    public String master_390;         //掌握程度0=未复习，1=不熟悉，2=比较熟悉，3=完全掌握
    public boolean hasSimilar;      //是否有
    public boolean isUnfold;        //是否展开 默认为false

    public String remark;
    public boolean matchQuestionRepo;    //题库对应检索
    public boolean useQuestionRepo;      //是否使用库
    public String courseType;

    public int rightTimes; //连续正确次数
    public int wrongTimes;  //连续错误次数

    public List<TagViewEntity> tagList;      //标签组
    public List<TagViewEntity> moreTagList;
    public List<String> imgUrlList;
    public List<String> originalUrlList;
    public List<String> rightUrlList;

    public List<SizeEntity> imgUrlListSize;
    public List<SizeEntity> originalUrlListSize;
    public List<SizeEntity> rightUrlListSize;

    //组装
    public List<SimilarQuestionEntity> similarList;
    public boolean master;       //已掌握默认为false

    /**
     * The no-argument constructor leaves every field at its Java default of null, 0 or false.
     */
    public ProblemEntity() {}

    /**
     * Copies fields from the argument into this instance, so a null argument throws
     * NullPointerException. Lists and SizeEntity objects are shared by reference, and mutating one
     * is seen through both objects. isUnfold, master_390 and similarList are not copied and keep
     * this instance's values.
     */
    public void clone(ProblemEntity clone) {
        createDate = clone.createDate;
        countTime = clone.countTime;
        imgUrl = clone.imgUrl;
        originalUrl = clone.originalUrl;
        originalUrlSize = clone.originalUrlSize;
        rightUrl = clone.rightUrl;
        rightUrlSize = clone.rightUrlSize;
        problemId = clone.problemId;
        imgWidth = clone.imgWidth;
        imgHight = clone.imgHight;
        problem_type = clone.problem_type;
        question = clone.question;
        answer = clone.answer;
        master = clone.master;
        hasSimilar = clone.hasSimilar;
        tagList = clone.tagList;
        moreTagList = clone.moreTagList;
        imgUrlList = clone.imgUrlList;
        imgUrlListSize = clone.imgUrlListSize;
        originalUrlList = clone.originalUrlList;
        originalUrlListSize = clone.originalUrlListSize;
        rightUrlList = clone.rightUrlList;
        rightUrlListSize = clone.rightUrlListSize;
        remark = clone.remark;
        matchQuestionRepo = clone.matchQuestionRepo;
        useQuestionRepo = clone.useQuestionRepo;
        rightTimes = clone.rightTimes;
        wrongTimes = clone.wrongTimes;
        courseType = clone.courseType;
        questionId = clone.questionId;
    }
}
