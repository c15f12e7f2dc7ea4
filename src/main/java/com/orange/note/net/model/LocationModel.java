/*
 * Response whose content gives a province id and a province name.
 */
package com.orange.note.net.model;

public class LocationModel extends BaseResult {
	public Content content;
	
	public static class Content {
		public String provId;
		public String provName;
	}
}
