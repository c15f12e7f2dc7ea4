/*
 * Generic paged response envelope. It carries the status fields and a content page whose list is
 * of type T, with number, size, total and hasNext for paging.
 */
package com.orange.note.net.response;

import android.support.annotation.Keep;

/**
 * 统一响应内容格式
 */
@Keep
public class NetListResponse<T> {

    public String errCode;
    public boolean success;
    public String errMsg;
    public ListContentResponse<T> content;


    @Keep
    public static class ListContentResponse<R> {

        public int number;
        public int size;
        public int total;
        public boolean hasNext;
        public R list;

    }
}
