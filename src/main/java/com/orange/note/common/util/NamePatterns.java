package com.orange.note.common.util;

/**
 * desc :正则
 */
public class NamePatterns {

    /**
     * 支持名称格式的校验正则，可以为大小写字母，数字，中文
     */
    public static final String NAME_REGEX = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";

}
