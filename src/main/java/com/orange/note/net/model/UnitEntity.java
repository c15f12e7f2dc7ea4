/*
 * Unit entry with an id, a name and an order value kept as a String.
 */
package com.orange.note.net.model;

public class UnitEntity {

    public String unitId;
    public String unitOrder;
    public String unitName;
}
