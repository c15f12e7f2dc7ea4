/*
 * Response whose content carries ids as one string rather than a list.
 */
package com.orange.note.net.model;

public class FullChoseIdsModel extends BaseResult {
	public Content content;
	
	public static class Content {
		public String ids;
	}
}
