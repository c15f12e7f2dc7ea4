/*
 * Response whose content holds a finish flag and a wordUrl string.
 */
package com.orange.note.net.model;

public class FinishModel extends BaseResult {
	public Content content;
	
	public static class Content {
		public boolean finish;
		public String wordUrl;
	}
}
