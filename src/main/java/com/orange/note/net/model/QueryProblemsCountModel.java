/*
 * Problem counts per mastery level, numbered 1 to 4 unlike ProblemEntity.master_390's 0 to 3
 * scale.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class QueryProblemsCountModel {

    public int master1Size;//完全掌握
    public int master2Size;//比较熟悉
    public int master3Size;//不熟悉
    public int master4Size;//未复习
}
