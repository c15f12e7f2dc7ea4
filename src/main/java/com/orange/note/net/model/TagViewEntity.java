/*
 * Serializable tag display data with a name, an id and a color, stored in ProblemEntity's tag
 * lists.
 */
package com.orange.note.net.model;

import java.io.Serializable;

public class TagViewEntity implements Serializable{
    public String color;
    public String name;
    public String tagId;
}
