/*
 * Fills records with one StageInfo per CSV row, reading columns 0 to 19. The name and subtitle
 * stay as strings, and every other column goes through toInt. Records keep file order, so
 * getRecord(i) returns the stage from line i.
 */
package jp.brironor.data;

import java.util.Vector;

public class EnemyParamTable extends CsvTable {

	public EnemyParamTable(String fileName_) {
		super(fileName_);
		
		Vector<Row> rows = getRawRows();
		
		// No rows, or a failed parse, leaves records empty.
		if( null == rows || 1 > rows.size() ) {
			return;
		}
		
		for( int index = 0; index < rows.size(); ++index ) {
			
			StageInfo stageInfo                 = new StageInfo();
			
			// A missing or unparsable cell, such as an empty next-stage column, is stored as -1.
			stageInfo.rowId                     = toInt( cell( rows, index, 0 ) );
			stageInfo.name                      = cell( rows, index, 1 );
			stageInfo.subtitle                  = cell( rows, index, 2 );
			stageInfo.monsterNo                 = toInt( cell( rows, index, 3 ) );
			stageInfo.enemyId                   = toInt( cell( rows, index, 4 ) );
			stageInfo.bossId                    = toInt( cell( rows, index, 5 ) );
			stageInfo.background                = toInt( cell( rows, index, 6 ) );
			stageInfo.bgm                       = toInt( cell( rows, index, 7 ) );
			stageInfo.enemyCount                = toInt( cell( rows, index, 8 ) );
			stageInfo.timeLimit                 = toInt( cell( rows, index, 9 ) );
			stageInfo.rewardMoney               = toInt( cell( rows, index, 10 ) );
			stageInfo.rewardExp                 = toInt( cell( rows, index, 11 ) );
			stageInfo.ballCount                 = toInt( cell( rows, index, 12 ) );
			stageInfo.nextStage                 = toInt( cell( rows, index, 13 ) );
			stageInfo.unlockStage               = toInt( cell( rows, index, 14 ) );
			stageInfo.spawnBudget               = toInt( cell( rows, index, 15 ) );
			stageInfo.weightType1               = toInt( cell( rows, index, 16 ) );
			stageInfo.weightType2               = toInt( cell( rows, index, 17 ) );
			stageInfo.weightType3               = toInt( cell( rows, index, 18 ) );
			stageInfo.weightType4               = toInt( cell( rows, index, 19 ) );
			
			records.add( stageInfo );
		}
		
	}
	
}
