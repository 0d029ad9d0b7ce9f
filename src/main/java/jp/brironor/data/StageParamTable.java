/*
 * Builds one NumericEntry per CSV row from columns 0 to 10. Column 4 is parsed with toFloat and
 * falls back to -1.0f. Column 1 is kept as text, and the remaining columns use toInt, which falls
 * back to -1.
 */
package jp.brironor.data;

import java.util.Vector;

public class StageParamTable extends CsvTable {

	public StageParamTable(String fileName_) {
		super(fileName_);
		
		Vector<Row> rows = getRawRows();
		
		if( null == rows || 1 > rows.size() ) {
			return;
		}
		
		for( int index = 0; index < rows.size(); ++index ) {
			NumericEntry numericEntry = new NumericEntry();
			
			numericEntry.rowId        = toInt( cell( rows, index, 0 ) );
			numericEntry.heroCode     = cell( rows, index, 1 );
			numericEntry.gridIndex    = toInt( cell( rows, index, 2 ) );
			numericEntry.currentTurn  = toInt( cell( rows, index, 3 ) );
			// Only this column is a float, so "1.5" parses here, while the same text in an int
			// column would become -1.
			numericEntry.cameraScale  = toFloat( cell( rows, index, 4 ) );
			numericEntry.hp           = toInt( cell( rows, index, 5 ) );
			numericEntry.aimAngle     = toInt( cell( rows, index, 6 ) );
			numericEntry.attackMin    = toInt( cell( rows, index, 7 ) );
			numericEntry.attackMax    = toInt( cell( rows, index, 8 ) );
			numericEntry.attackTimer  = toInt( cell( rows, index, 9 ) );
			numericEntry.attackInterval = toInt( cell( rows, index, 10 ) );
			
			records.add( numericEntry );
		}
		
	}
	
}
