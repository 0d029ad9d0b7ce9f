/*
 * Reads a CSV asset from the csv/ folder and splits it into rows of comma-separated string cells.
 * Subclass constructors then turn those raw rows into Record objects in the protected records
 * list. The base constructor parses everything before a subclass calls getRawRows, and records
 * starts empty. Lookups by position and by rowId scan that list under the object's lock.
 */
package jp.brironor.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import jp.belranex.LIB.CORE.AssetReader;

public class CsvTable {

	public class Row {
		public ArrayList<String>		cells = new ArrayList<String>();
		public Row() {
		}
	}
	
	//****************************************
	//メンバ
	//****************************************
	protected ArrayList<Record>	records = null;
	private Vector<Row>				rawRows = null;
	
	//****************************************
	//コンストラクタ
	//****************************************
	public CsvTable(String fileName) {
		// The asset name is always resolved under csv/, so callers pass only the file name.
		String path = "csv/" + fileName;
		decode( AssetReader.readAssetBytes( path, false, "UTF-8", "UTF-8" ) );
	}
	
	private void parseCsv(String inputText, Vector<Row> outputRows) throws IOException {
		if (null == inputText) return;
		
		// Full-width spaces and tabs are replaced by ASCII spaces, but cells are never trimmed. "
		// 12" therefore fails toInt and becomes -1.
		inputText = inputText.replaceAll("　", " ");
		inputText = inputText.replaceAll("\t", " ");
		
		boolean error = false;
		StringReader sr = null;
		BufferedReader br = null;
		try {
			sr = new StringReader(inputText);
			br = new BufferedReader(sr);
			
			String line;
			while (null != (line = br.readLine())) {
				{
					Row         row   = new Row();
					// No quote handling is done, so a comma inside a value splits it. String.split
					// also drops trailing empty fields: "3,abc,," yields two cells, and cell()
					// then returns "" for columns 2 and 3.
					String[]    cells = line.split( "," );
					for( String cell : cells ) {
						row.cells.add( cell );;
					}
					outputRows.add( row );
					
				}
				
			}
			
		} catch (IOException e) {
			error = true;
			
		} finally {
			try {
				br.close();
			} catch (IOException ioe) {
				error = true;
			}
			if( error ) {
				throw new IOException();
			}
			
		} // try
		
	} // parseCsv
	
	//****************************************
	//デコード処理
	//****************************************
	private void decode( byte[] dat ) {
		String text = null;
		
		try {
			// Null asset bytes give null text, and parseCsv returns at once, leaving rawRows as an
			// empty Vector instead of null.
			text = null == dat ? null : new String( dat, "UTF-8" );
            
        } catch( UnsupportedEncodingException e ) {
        }
        
        try {
			rawRows = new Vector<Row>();
			parseCsv( text, rawRows );
			
		} catch (IOException e) {
			// A parse failure leaves null raw rows, which every subclass constructor checks before
			// reading.
			rawRows = null;
        }
        
        // records is created after parsing in every case, so size() and the lookups work even when
        // no rows were read.
        records = new ArrayList<Record>();
	}
	
	public final synchronized int size() {
		return records.size();
	}
	
	protected int toInt( String str ) {
		try {
			// Any unparsable string, including "", maps to -1, so a real -1 in the file cannot be
			// told apart from a bad cell.
			return Integer.parseInt( str );
		} catch( NumberFormatException nfe ) {
			;
		}
		return (-1);
	}
	
	protected float toFloat( String str ) {
		try {
			return Float.parseFloat( str );
		} catch( NumberFormatException nfe ) {
			;
		}
		return (-1.0f);
	}
	
	protected String cell( Vector<Row> rows, int row, int col ) {
		Row r = rows.get( row );
		
		// Only the column is range-checked; the row index must be below rows.size().
		return ( 0 <= col && col < r.cells.size() ) ? r.cells.get( col ) : "";
	}
	
	protected Vector<Row> getRawRows() {
		return rawRows;
	}
	
	public final synchronized Record getRecord( int index ) {
		// An index at or beyond the record count returns null.
		return records.size() <= index ? null : records.get( index );
	}
	
	public final synchronized Record findById( int rowId ) {
		int size = records.size();
		Record record;
		for( int index = 0; index < size; ++index ) {
			record = records.get( index );
			// A linear scan returns the first match, so with duplicate ids the earliest row wins;
			// null means no record has that id.
			if( record.rowId == rowId ) {
				return record;
			}
		}
		return null;
	}
	
}
