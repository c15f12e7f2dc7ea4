/*
 * Purchase response: content holds a trade number, pay method and pay info, plus the WeChat Pay
 * prepay, partner, app, timestamp, package, sign and nonce fields.
 */
package com.orange.note.net.model;

public class BuyAuthModel extends BaseResult {
	public Content content;
	
	public static class Content {
		public String tradeNo;
		public String paymethod;
		public String payinfo;

		public String wxpayPrepayId;
		public String wxpayPartnerId;
		public String wxpayAppId;
		public String wxpayTimeStamp;
		public String wxpayPackageValue;
		public String wxpaySign;
		public String wxpayNonceStr;
	}
}
