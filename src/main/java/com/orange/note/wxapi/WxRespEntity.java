/*
 * Holds seven public string fields for a WeChat payment request and has no behaviour of its own.
 */
package com.orange.note.wxapi;

/**
 * 微信支付下单参数
 */
public class WxRespEntity {
    public String app_id;
    public String partner_id;
    public String prepay_id;
    public String package_value;
    public String nonce_str;
    public String timestamp;
    public String sign;
}
