package com.orange.note.net.model;

import android.support.annotation.Keep;

/**
 * grade is a code, not a school year; the values are listed beside the field.
 */
@Keep
public class UpGradeModel {
    public int grade; //2.初中 3.中高数理化 4.中高物理
    public int problemSize; //可用问题数（年级问题数）
}
