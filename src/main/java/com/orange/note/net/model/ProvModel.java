/*
 * Result model whose content carries the list of provinces.
 */
package com.orange.note.net.model;

import java.util.List;

public class ProvModel extends BaseResult {

    public Content content;

    public static class Content {

        public List<ProvEntity> provs;
    }
}
