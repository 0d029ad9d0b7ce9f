/*
 * Item row with empty label and detail, zero price.
 */
package jp.brironor.data;

public class ItemRecord extends Record {

	public String	label;
	public String	detail;
	public int		price;
	
	public ItemRecord() {
		//デフォルト値セット
		label			= "";
		detail			= "";
		price			= 0;
		
	}
}
