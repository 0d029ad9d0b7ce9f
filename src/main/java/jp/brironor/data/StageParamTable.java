package jp.brironor.data;

import java.util.Vector;

/**
 * Builds NumericEntry records; scale in column 4 is the only float column, and it reads -1.0 when
 * unparsable.
 */
public class StageParamTable extends CsvTable {

	public StageParamTable(String fileName_) {
		super(fileName_);
		
		Vector<Row> rows = getRawRows();
		
		// When rows are missing, the table stays empty.
		if( null == rows || 1 > rows.size() ) {
			return;
		}
		
		for( int index = 0; index < rows.size(); ++index ) {
			NumericEntry numericEntry = new NumericEntry();
			
			numericEntry.rowId        = toInt( cell( rows, index, 0 ) );
			numericEntry.name         = cell( rows, index, 1 );
			numericEntry.posX         = toInt( cell( rows, index, 2 ) );
			numericEntry.posY         = toInt( cell( rows, index, 3 ) );
			numericEntry.scale        = toFloat( cell( rows, index, 4 ) );
			numericEntry.width        = toInt( cell( rows, index, 5 ) );
			numericEntry.height       = toInt( cell( rows, index, 6 ) );
			numericEntry.frames       = toInt( cell( rows, index, 7 ) );
			numericEntry.interval     = toInt( cell( rows, index, 8 ) );
			numericEntry.type         = toInt( cell( rows, index, 9 ) );
			
			records.add( numericEntry );
		}
		
	}
	
}
