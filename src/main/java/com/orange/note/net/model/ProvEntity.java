/*
 * Province entry that pairs an id with its display name.
 */
package com.orange.note.net.model;

public class ProvEntity {

    public String provId;
    public String provName;
}
