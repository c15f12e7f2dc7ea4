/*
 * Price response: content holds channel and contact details, price pairs, days left, and an
 * auth-code time and price.
 */
package com.orange.note.net.model;

import java.util.List;

public class PriceModel extends BaseResult {
	public Content content;

	public static class Content {
		public String channelName;
		public String channelCode;
		public String contactChannel;
		public String contactPeople;
		public List<PriceEntity> pricePairs;
		public int leftDays;
        public String contactNamePrm;
        public String contactPhonePrm;
        public String contactNameScd;
        public String contactPhoneScd;
		/**
		 * This field is boxed, so it can be null; unboxing a null into an int throws
		 * NullPointerException.
		 */
		public Integer authCodeTime;
		public float authCodePrice;
	}
}
