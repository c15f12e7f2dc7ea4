/*
 * Response whose content gives a link, a contact person and a contact channel.
 */
package com.orange.note.net.model;

public class ChannelModel extends BaseResult {
	public Content content;

	public static class Content {
		public String link;
		public String contactPeople;
		public String contactChannel;
	}
}
