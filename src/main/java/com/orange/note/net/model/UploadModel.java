/*
 * Upload result whose content gives the image path returned by the upload.
 */
package com.orange.note.net.model;

public class UploadModel extends BaseResult {

    public Content content;

    public static class Content {
        /**
         * 图片路径（例：homework/20180311/f74bd35166e19aedd29bc6f1e25645bf.png）
         */
        public String imgUrl;
    }
}
