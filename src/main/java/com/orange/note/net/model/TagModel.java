/*
 * Result model with a primary tag list and a separate more-tags list.
 */
package com.orange.note.net.model;

import java.util.List;

public class TagModel extends BaseResult {

    public Content content;

    public static class Content {

        public List<TagEntity> tags;
        public List<TagEntity> moreTags;
    }
}
