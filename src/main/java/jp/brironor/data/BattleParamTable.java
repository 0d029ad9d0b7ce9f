/*
 * Builds one BattleParam record per parsed CSV row, reading columns 0 to 11 in file order. Numeric
 * columns go through toInt, so a blank, non-numeric or missing cell becomes -1. The name, count
 * text and energy columns are kept as raw strings, and a column missing from a short row yields an
 * empty string.
 */
package jp.brironor.data;

import java.util.Vector;

public class BattleParamTable extends CsvTable {

	public BattleParamTable(String fileName_) {
		super(fileName_);
		
		Vector<Row> rows = getRawRows();
		
		// rawRows is null when parsing failed, and empty when the asset held no lines; either way
		// the table keeps the empty records list that the base constructor created.
		if( null == rows || 1 > rows.size() ) {
			return;
		}
		
		for( int index = 0; index < rows.size(); ++index ) {
			
			BattleParam battleParam        = new BattleParam();
			
			battleParam.rowId              = toInt( cell( rows, index, 0 ) );
			battleParam.name               = cell( rows, index, 1 );
			battleParam.attack             = toInt( cell( rows, index, 2 ) );
			battleParam.defense            = toInt( cell( rows, index, 3 ) );
			battleParam.speed              = toInt( cell( rows, index, 4 ) );
			battleParam.exp                = toInt( cell( rows, index, 5 ) );
			battleParam.countText          = cell( rows, index, 6 );
			battleParam.attr1Level         = toInt( cell( rows, index, 7 ) );
			battleParam.attr2Level         = toInt( cell( rows, index, 8 ) );
			battleParam.attr3Level         = toInt( cell( rows, index, 9 ) );
			battleParam.attr4Level         = toInt( cell( rows, index, 10 ) );
			battleParam.energy             = cell( rows, index, 11 );
			
			records.add( battleParam );
		}
	}
	
}
