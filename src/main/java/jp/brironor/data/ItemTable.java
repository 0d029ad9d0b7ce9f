package jp.brironor.data;

import java.util.Vector;

/**
 * One ItemRecord per row: id, label, detail and price in columns 0 to 3.
 */
public class ItemTable extends CsvTable {

	public ItemTable( String fileName ) {
		super( fileName );
		
		Vector<Row> rows = getRawRows();
		// A missing file leaves the table empty.
		if( null == rows || 1 > rows.size() ) {
			return;
		}
		
		for( int index = 0; index < rows.size(); ++index ) {
			ItemRecord rec = new ItemRecord();
			rec.rowId      = toInt( cell( rows, index, 0 ) );
			rec.label      = cell( rows, index, 1 );
			rec.detail     = cell( rows, index, 2 );
			rec.price      = toInt( cell( rows, index, 3 ) );
			records.add( rec );
		}
		
	}
	
}
