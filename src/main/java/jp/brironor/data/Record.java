/*
 * Base row type; rowId stays -1 until a table sets it.
 */
package jp.brironor.data;

public class Record {

	public int		rowId;
	
	public Record() {
		//デフォルト値セット
		rowId			= (-1);
	}
}
