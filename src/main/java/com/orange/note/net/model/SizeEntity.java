/*
 * Serializable width and height pair, used for image sizes in ProblemEntity.
 */
package com.orange.note.net.model;

import java.io.Serializable;

public class SizeEntity implements Serializable {
    public int width;
    public int height;
}
