/*
 * A single tag value with a selection flag. The two-argument constructor sets only tagId and
 * value, leaving createTime null and isSelected false.
 */
package com.orange.note.net.model;

/**
 * 标签内的值实体
 */

public class TagValueEntity {


    public String tagId;
    public String value;
    public String createTime;

    public boolean isSelected;

    public TagValueEntity() {
    }

    public TagValueEntity(String tagId, String value) {
        this.tagId = tagId;
        this.value = value;
    }
}
