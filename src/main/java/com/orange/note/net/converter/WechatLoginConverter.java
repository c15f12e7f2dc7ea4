/*
 * Maps a WeChat login result to a SimpleRecord, with cookieKey as the key and loginToken as the
 * value.
 */
package com.orange.note.net.converter;

import com.orange.note.bean.SimpleRecord;
import com.orange.note.net.model.WechatLoginModel;

/**
 * 微信登录转换器
 */

public class WechatLoginConverter implements Converter<WechatLoginModel, SimpleRecord> {

    @Override
    public SimpleRecord convert(WechatLoginModel wechatLoginModel) {
        SimpleRecord record = new SimpleRecord();
        // A null model still yields a record, with key and value left as SimpleRecord sets them.
        if (wechatLoginModel != null) {
            record.key = wechatLoginModel.cookieKey;
            record.value = wechatLoginModel.loginToken;
        }

        return record;
    }
}
