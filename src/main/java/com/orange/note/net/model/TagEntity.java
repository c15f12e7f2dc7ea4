/*
 * Tag group with its values and flags that control edit, add-only, long-click and selection
 * behaviour. systemTag separates built-in tags from custom ones.
 */
package com.orange.note.net.model;

import java.util.List;

public class TagEntity {

    public boolean needEdit;            //Edit：显示
    public boolean disableSelect;       //点击后面Edit无效果
    public String name;
    public boolean onlyLongClick;
    public boolean onlyAdd;             //在选择界面只有Add(添加)
    public boolean systemTag;           //true:系统标签,false:自定义标签

    public boolean isMoreTag;           //更多标签
    public List<TagValueEntity> valueList;
    public boolean courseClick;     //这里用来区分选择年级页面（为了点击点到后面的图片）
    public String paramName;
}
