/*
 * Response whose content carries a file's download URL, display name, print result, file key and
 * detail text.
 */
package com.orange.note.net.model;

public class AutoProblemModel extends BaseResult {
    public Content content;

    public static class Content {
        public String downloadUrl;
        public String showName;
        public String printResult;
        public String fileKey;
        public String detailContent;
    }
}
