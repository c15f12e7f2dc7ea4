/*
 * One selectable print configuration value, identified by its detailId.
 */
package com.orange.note.net.model;

public class PrintConfigValueEntity {

    public String value;
    public int chosen;           //1默认选中
    public int detailId;
}
