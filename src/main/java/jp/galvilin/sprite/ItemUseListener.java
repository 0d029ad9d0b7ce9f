/*
 * Spends one unit of the chosen item and shows a toast naming it. It then applies the item's
 * effect by writing shared static battle and hero fields, and plays a sound chosen by id. Ids 1 to
 * 3 heal, and ids 4 to 9 set boost or protection flags. Because the effects live in static fields,
 * any code reading BattleStatus, HeroStats or BattleState sees them right away.
 */
package jp.galvilin.sprite;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;

/**
 * Click handler for the use-item dialog: spends one of the item, applies its effect to the battle,
 * then marks the owner's owner finished.
 */
class ItemUseListener implements DialogInterface.OnClickListener {
	final UseItemDialogTask owner;
	private final int itemId;
	private final String itemName;
	private final GameData inventory;
	private final Context context;
	
	ItemUseListener( UseItemDialogTask owner, final Context context, final String itemName, final GameData inventory, final int itemId  ){
		this.owner = owner;
		this.context = context;
		this.itemName = itemName;
		this.inventory = inventory; 
		this.itemId = itemId;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText( context, itemName + "被使用了！", Toast.LENGTH_LONG ).show();
		// The count is decremented first and then clamped, so it never stays negative: a count of
		// 0 becomes -1 and is then reset to 0.
		--inventory.itemCounts[itemId];
		if( inventory.itemCounts[ itemId ] <= 0 ) inventory.itemCounts[itemId] = 0;
		
		
		// Ids 1 and 2 add a fraction of maxHp, up to maxHp; id 3 restores it all.
		if( 1 == itemId ){
			SoundManager.getInstance().play( R.raw.item1, false);
			// With maxHp 100 and hp 90, this computes 90 + 25 = 115, and min caps it at 100. The
			// cast truncates, so maxHp 10 gives a gain of 2.
			BattleStatus.playerHp = Math.min( BattleStatus.playerMaxHp, BattleStatus.playerHp + (int)( BattleStatus.playerMaxHp * 0.25 ) );
		}
		if( 2 == itemId ){
			SoundManager.getInstance().play( R.raw.item1, false);
			BattleStatus.playerHp = Math.min( BattleStatus.playerMaxHp, BattleStatus.playerHp + (int)( BattleStatus.playerMaxHp * 0.5 ) );
		}
		if( 3 == itemId ){
			SoundManager.getInstance().play( R.raw.item1, false);
			BattleStatus.playerHp = BattleStatus.playerMaxHp;
		}
		
		// Ids 4 to 9 each set one flag and play item2 or item3; they do not change hp.
		if( 4 == itemId ){
			SoundManager.getInstance().play( R.raw.item2, false);
			BattleStatus.launchBoost = true;
		}
		if( 5 == itemId ){
			SoundManager.getInstance().play( R.raw.item2, false);
			HeroStats.speedBoost = 1;
		}
		if( 6 == itemId ){
			SoundManager.getInstance().play( R.raw.item2, false);
			BattleStatus.guardUp = true;
		}
		if( 7 == itemId ){
			SoundManager.getInstance().play( R.raw.item2, false);
			HeroStats.invincible = true;
		}
		if( 8 == itemId ){
			SoundManager.getInstance().play( R.raw.item3, false);
			HeroStats.magnet = true;
		}
		if( 9 == itemId ){
			SoundManager.getInstance().play( R.raw.item3, false);
			BattleState.doubleDamage = true;
		}
		
		// This runs for every id, so an id outside 1 to 9 still uses up a count and closes the
		// owner's owner.
		owner.owner.finished = true;
	}

}
