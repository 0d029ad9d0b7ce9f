/*
 * Turns each parsed CSV row into a CharaParam and appends it to the inherited records list in file
 * order. As a result, getRecord(i) returns the object for line i, and findById returns the
 * earliest line when ids repeat. The table reads the base class's raw rows only after super has
 * finished loading and parsing the asset.
 */
package jp.brironor.data;

import java.util.Vector;

/**
 * One CharaParam per CSV row, columns 0 to 30 in the order below. Every row is data, so a header
 * line would become a record with id -1 and fields of -1.
 */
public class CharaParamTable extends CsvTable {

	public CharaParamTable(String fileName_) {
		super(fileName_);
		
		Vector<Row> rows = getRawRows();
		// A null list means CsvTable.decode caught a parse error. In that case the table stays
		// empty and size() returns 0.
		if( null == rows || 1 > rows.size() ) {
			return;
		}
		
		for( int index = 0; index < rows.size(); ++index ) {
			
			CharaParam charaParam           = new CharaParam();
			
			// cell returns "" for a column past the end of a short row, and toInt turns that into
			// -1. A row of 20 cells therefore fills columns 20 to 30 with -1 instead of throwing.
			charaParam.rowId                = toInt( cell( rows, index, 0 ) );
			charaParam.type                 = toInt( cell( rows, index, 1 ) );
			charaParam.level                = toInt( cell( rows, index, 2 ) );
			charaParam.hp                   = toInt( cell( rows, index, 3 ) );
			charaParam.attack               = toInt( cell( rows, index, 4 ) );
			charaParam.defense              = toInt( cell( rows, index, 5 ) );
			charaParam.speed                = toInt( cell( rows, index, 6 ) );
			charaParam.requiredExp          = toInt( cell( rows, index, 7 ) );
			charaParam.gold                 = toInt( cell( rows, index, 8 ) );
			charaParam.skill                = toInt( cell( rows, index, 9 ) );
			charaParam.skillPower           = toInt( cell( rows, index, 10 ) );
			charaParam.element              = toInt( cell( rows, index, 11 ) );
			charaParam.imageId              = toInt( cell( rows, index, 12 ) );
			charaParam.soundId              = toInt( cell( rows, index, 13 ) );
			charaParam.rarity               = toInt( cell( rows, index, 14 ) );
			charaParam.attack1              = toInt( cell( rows, index, 15 ) );
			charaParam.attack2              = toInt( cell( rows, index, 16 ) );
			charaParam.attack3              = toInt( cell( rows, index, 17 ) );
			charaParam.attack4              = toInt( cell( rows, index, 18 ) );
			charaParam.speed1               = toInt( cell( rows, index, 19 ) );
			charaParam.speed2               = toInt( cell( rows, index, 20 ) );
			charaParam.speed3               = toInt( cell( rows, index, 21 ) );
			charaParam.speed4               = toInt( cell( rows, index, 22 ) );
			charaParam.flightTime1          = toInt( cell( rows, index, 23 ) );
			charaParam.flightTime2          = toInt( cell( rows, index, 24 ) );
			charaParam.flightTime3          = toInt( cell( rows, index, 25 ) );
			charaParam.flightTime4          = toInt( cell( rows, index, 26 ) );
			charaParam.defense1             = toInt( cell( rows, index, 27 ) );
			charaParam.defense2             = toInt( cell( rows, index, 28 ) );
			charaParam.defense3             = toInt( cell( rows, index, 29 ) );
			charaParam.defense4             = toInt( cell( rows, index, 30 ) );
			
			// Records are added without checking rowId, so duplicate ids are all kept.
			records.add( charaParam );
		}
	}
	
}
