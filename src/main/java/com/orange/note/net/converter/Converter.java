package com.orange.note.net.converter;

/**
 * 转换器
 */

public interface Converter<T,E> {

    /**
     * 转换方法
     */
    E convert(T model);
}
