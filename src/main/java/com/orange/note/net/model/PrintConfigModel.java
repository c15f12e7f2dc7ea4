/*
 * Result model whose content wraps the list of print configuration entries.
 */
package com.orange.note.net.model;

import java.util.List;

public class PrintConfigModel extends BaseResult {

    public Content content;

    public static class Content {
        public List<PrintConfigEntity> printConfigs;
    }
}
