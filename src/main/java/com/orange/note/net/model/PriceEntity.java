/*
 * One product and its price, both kept as strings.
 */
package com.orange.note.net.model;

public class PriceEntity {
	public String product;
	public String price;
}
