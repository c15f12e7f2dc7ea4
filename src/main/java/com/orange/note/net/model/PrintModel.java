/*
 * Result of a print request: the generated word's id, download URL, detail content, display name,
 * success flag and share fileKey. The same six fields appear both at this level and in the nested
 * Content, so a caller must read whichever level the response fills.
 */
package com.orange.note.net.model;

public class PrintModel extends BaseResult {

    public Content content;
    public int wordId;
    public String downloadUrl;
    public String detailContent;
    public String showName;
    public boolean printResult;    //判断生成word是否成功
    public String fileKey;         //分享点击下载按钮时 需要传此参数

    public static class Content {
        public int wordId;
        public String downloadUrl;
        public String detailContent;
        public String showName;
        public boolean printResult;
        public String fileKey;
    }
}
