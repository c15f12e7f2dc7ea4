package com.orange.note.net.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Not a BaseResult, so it carries no status fields. courseType, total and chapters are Object
 * because the sample only shows null.
 */
@Keep
public class ReviewPaperModel {


    /**
     * autoStep : 0
     * courseType : null
     * total : null
     * chapters : null
     * size : 2
     * number : 0
     * problemList : []
     * hasNext : false
     */

    public int autoStep;
    public Object courseType;
    public Object total;
    public Object chapters;
    public int size;
    public int number;
    public boolean hasNext;
    /**
     * Can be empty with hasNext false, as in the sample, so an empty list needs its own handling.
     */
    public List<ProblemEntity> problemList;

}
