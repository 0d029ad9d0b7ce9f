/*
 * Item shop with a vertically scrolling list, one row per StageRegistry.itemTable entry. onDraw
 * builds each row's backgrounds, a buy button and four labels in parallel arrays indexed by list
 * position. onUpdate scrolls the rows, refreshes owned counts from GameData and turns a tap on a
 * buy button into requestPurchase. requestPurchase posts either a not-enough-gold toast or a
 * PurchaseDialog to the main looper. purchasePending is set there and cleared by the dialog's
 * listeners, and it blocks the back button while the dialog is open.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Handler;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.StageRegistry;
import com.appris.monsterpinball.__Game;

import jp.brironor.data.ItemRecord;
import jp.brironor.data.ItemTable;
import jp.brironor.data.Record;
import jp.galvilin.ui.Label;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.CsvTable;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class ShopScene extends GameScene {
	private Context context = null;
	
	private Entity background = null;
	private Entity header = null;
	
	private AnimatedButton backButton = null;
	
	private Entity[] itemBgs = null;
	private Entity[] itemNameBgs = null;
	private AnimatedButton[] buyButtons = null;
	private Entity[] itemCountBgs = null;
	
	private Label[] countTexts = null;
	private Label[] nameTexts = null;
	private Label[] descTexts = null;
	private Label[] priceTexts = null;
	
	private Label hintText = null;
	private Label moneyText = null;
	
	/**
	 * scrollStartY is the y where the current touch began and is used for the tap test; dragStartY
	 * is the previous frame's y, with 0 meaning no touch yet.
	 */
	private float scrollStartY = 0;
	/**
	 * True while the current touch still counts as a tap; once the touch drifts 50 px, it stays
	 * false until the next touch.
	 */
	private boolean dragging = false;
	private float dragStartY = 0;
	private float scrollOffset = 0;
	private float scrollVelocity = 0;
	
	/**
	 * Package-private so the dialog listeners can clear it; it is true from the moment a dialog is
	 * posted until Buy or Cancel is pressed.
	 */
	boolean purchasePending = false;
	
	/**
	 * Read from tex_item.csv in onDraw when null, and passed to releaseTexture in onReset. The
	 * local named itemTable in onDraw is StageRegistry.itemTable, not this field.
	 */
	private CsvTable itemTable = null;
	
	@Override
	public void onReset() {
		final TextureManager tm = TextureManager.getInstance();
		tm.unload("shop/egg_bg.png");
		tm.unload("shop/header_shop.png");
		tm.unload("shop/bg_list.png");
		tm.unload("shop/shozisu.png");
		
		// Set to null here and in onUnload, and only assigned in onLoad. Purchases made while it
		// is null would fail when the Handler is built.
		context = null;
		releaseTexture(itemTable);
		releaseDisplay(background);
		releaseDisplay(header);
		releaseDisplay(backButton);
		releaseLabel(hintText);
		releaseLabel(moneyText);
		
		releaseDisplays(itemBgs);
		releaseDisplays(itemNameBgs);
		releaseDisplays(buyButtons);
		releaseLabels(nameTexts);
		releaseLabels(descTexts);
		releaseLabels(priceTexts);
		releaseDisplays(itemCountBgs);
		releaseLabels(countTexts);
	}
	
	@Override
	public void onUnload(Context context) {
		super.onUnload(context);
		this.context = null;
	}
	
	/**
	 * Looks up the row by list index: its price, and its rowId as the item id. An index with no
	 * ItemRecord does nothing.
	 */
	public void requestPurchase(Context context, int index) {
		int itemId = -1;
		int price = 0;
		String name = "";
		Record record = StageRegistry.itemTable.getRecord(index);
		if (record instanceof ItemRecord) {
			ItemRecord itemRecord = (ItemRecord) record;
			itemId = itemRecord.rowId;
			name = itemRecord.label;
			price = itemRecord.price;
		}
		
		if (-1 != itemId) {
			final GameData gameData = GameData.getInstance();
			// Gold equal to the price is enough: 100 gold buys a 100 G item.
			if (gameData.gold < price) {
				// Toasts and dialogs are Android UI, so both are posted to the main thread through
				// a Handler on the context's main looper instead of being built here.
				Handler handler = new Handler(context.getMainLooper());
				handler.post(new NotEnoughMoneyToast(this, context));
			} else {
				// Set before posting, so the back button is already blocked in the frames before
				// the dialog appears. Gold is not taken here; BuyClickListener does that only when
				// Buy is pressed.
				purchasePending = true;
				
				final String message = name + "以" + price + "G进行购买。可以吗？";
				
				Handler handler = new Handler(context.getMainLooper());
				handler.post(new PurchaseDialog(this, context, message, gameData, price, itemId));
			}
		}
	}
	
	@Override
	public void onDraw(FadeOverlay fadeOverlay, RenderList renderList) {
		SoundManager.getInstance().stop(R.raw.zukan);
		SoundManager.getInstance().stop(R.raw.home_stage);
		SoundManager.getInstance().play(R.raw.shop, true);
		
		if (null == itemTable) itemTable = new CsvTable("tex_item.csv");
		
		final TextureManager tm = TextureManager.getInstance();
		tm.load("shop/egg_bg.png");
		tm.load("shop/header_shop.png");
		tm.load("shop/bg_list.png");
		tm.load("shop/shozisu.png");
		
		background = new Entity(renderList, true);
		background.setZOrder(9999).setName("shop/egg_bg.png")
			.setX(0)
			.setY(0)
			.setWidthOverride(BaseActivity.getScreenWidth())
			.setHeightOverride(BaseActivity.getScreenHeight());
		
		header = new Entity(renderList, true);
		header.setZOrder(1000).setName("shop/header_shop.png").setX(0).setY(0);
		
		backButton = new AnimatedButton(renderList, "btn_modoru.png", true, 320, 825, 10, 1.0f);
		
		hintText = new Label(renderList, 5, Color.BLACK, 30, Align.LEFT, 14);
		hintText.setPosition(180, 105);
		
		// (int)(rand * 5) picks one of five hints with equal odds; rand 0.63 gives case 3.
		final double rand = Math.random();
		String hint = null;
		switch ((int)(rand * 5)) {
			case 0 :
				hint = "这里有很多战斗中有用的道具哦。";
				break;
			case 1 :
				hint = "强力的道具会更将昂贵哦。";
				break;
			case 2 :
				hint = "无法打倒强敌时，试着使用道具吧。";
				break;
			case 3 :
				hint = "根据道具的用法，可能会影响结果。";
				break;
			case 4 :
				hint = "买下的道具由我进行储藏。";
				break;
			default:
				hint = "";
		}
		hintText.setText(hint);
		
		moneyText = new Label(renderList, 5, Color.WHITE, 30, Align.RIGHT, 15);
		moneyText.setPosition(610, 45);
		
		final ItemTable itemTable = StageRegistry.itemTable;
		// The arrays are sized by the table; a row whose record is not an ItemRecord keeps null
		// entries.
		final int size = itemTable.size();
		itemBgs = new Entity[size];
		itemNameBgs = new Entity[size];
		buyButtons = new AnimatedButton[size];
		itemCountBgs = new Entity[size];
		countTexts = new Label[size];
		nameTexts = new Label[size];
		descTexts = new Label[size];
		priceTexts = new Label[size];
		for (int i = 0; i < size; i++) {
			final int Y_START = 180;
			final int Y_SIZE = 214;
			// Row i starts at 180 + 214 * i before scrolling, so row 2 starts at 608; onUpdate
			// repeats this formula with the scroll offset added.
			final int y = Y_START + Y_SIZE * i;
			
			String itemFileName = null;
			String itemName = null;
			String itemDesc = null;
			int itemCost = 0;
			
			Record record = itemTable.getRecord(i);
			if (record instanceof ItemRecord) {
				ItemRecord itemRecord = (ItemRecord) record;
				itemFileName = "item" + itemRecord.rowId + ".png";
				itemName = itemRecord.label;
				itemDesc = itemRecord.detail;
				itemCost = itemRecord.price;
				
				itemBgs[i] = new Entity(renderList, true);
				buyButtons[i] = new AnimatedButton(renderList, "btn_buy.png", true, 0, 0, 2500, 1.0f);
				itemNameBgs[i] = new Entity(renderList, true);
				itemCountBgs[i] = new Entity(renderList, true);
				countTexts[i] = new Label(renderList, 1500, Color.WHITE, 40, Align.RIGHT, 50);
				nameTexts[i] = new Label(renderList, 2000, Color.BLACK, 33, Align.LEFT, 50);
				descTexts[i] = new Label(renderList, 2000, Color.BLACK, 25, Align.LEFT, 9);
				priceTexts[i] = new Label(renderList, 2000, Color.WHITE, 33, Align.RIGHT, 50);

				itemBgs[i].setName("shop/bg_list.png").setX(0).setY(y).setZOrder(4000);
				itemNameBgs[i].setName(itemFileName).setX(0).setY(y).setZOrder(3000);
				itemCountBgs[i].setName("shop/shozisu.png").setX(0).setY(y).setZOrder(2000);
				countTexts[i].setText("0");
				nameTexts[i].setText(itemName);
				descTexts[i].setText(itemDesc);
				priceTexts[i].setText(itemCost + " G");
			}
		}
	}
	
	@Override
	public void onUpdate(FadeOverlay fadeOverlay, RenderList renderList, long dts) {
		final int Y_START = 180;
		final int Y_SIZE = 214;
		// Same damped scroll as the help screen: the drag delta times the display scale is added
		// to the velocity, the velocity is halved, and the result is added to the offset.
		if (touchCount != 0) {
			if (0 == dragStartY) {
				scrollStartY = touchY;
				dragStartY = touchY;
				dragging = true;
			}
			
			// a touch only counts as a tap while it stays within 50px of where it started
			if (dragging) {
				final float distance = touchY - scrollStartY;
				dragging = -50 < distance && distance < 50;
			}
			
			scrollVelocity += (touchY - dragStartY)
				* GameDisplay.getInstance().getScale();
			
			scrollVelocity = scrollVelocity * 0.5f;
			scrollOffset += scrollVelocity;
			dragStartY = touchY;
			
			// The offset stays within -1350 to 0, so the list can scroll up by at most 1350 px
			// whatever the item count.
			float bottom = -1350;
			if (scrollOffset < bottom) scrollOffset = bottom;
			float top = 0;
			if (scrollOffset > top) scrollOffset = top;
		} else {
			dragStartY = 0;
		}
		
		for (int i = 0; i < itemBgs.length; i++) {
			// Row position with scrolling: row 1 at offset -300 sits at 180 + 214 - 300 = 94.
			final int y = Y_START + Y_SIZE * i + (int) scrollOffset;
			
			Record record = StageRegistry.itemTable.getRecord(i);
			if (record instanceof ItemRecord) {
				final ItemRecord r = (ItemRecord) record;
				final GameData gameData = GameData.getInstance();
				final int itemId = r.rowId;
				// The purchase count is indexed by rowId, not by list position, so itemCounts
				// must be larger than the highest rowId.
				final int count = gameData.itemCounts[itemId];
				
				countTexts[i].setText("" + count);
			}
			
			// Each part of a row sits at a fixed offset from the row's top: name image +15,
			// owned-count image +135, buy button +140, and labels at +30, +45, +80 and +182.
			itemBgs[i].setX(0).setY(y);
			itemNameBgs[i].setX(0).setY(y + 15);
			itemCountBgs[i].setX(0).setY(y + 135);
			buyButtons[i].setX(530);
			buyButtons[i].setY(y + 140);
			countTexts[i].setPosition(127, y + 182);
			nameTexts[i].setPosition(200, y + 30);
			descTexts[i].setPosition(200, y + 80);
			priceTexts[i].setPosition(610, y + 45);
		}
		
		for (int i = 0; i < itemBgs.length; i++) {
			countTexts[i].update(dts);
			nameTexts[i].update(dts);
			descTexts[i].update(dts);
			priceTexts[i].update(dts);
		}
		
		for (int i = 0; i < buyButtons.length; i++) {
			AnimatedButton btn = buyButtons[i];
			btn.handleTouch(dts, touchCount, touchX, touchY);
			
			// A buy button acts only on a tap, meaning the touch moved less than 50 px, with y
			// between 180 and 750. Any other touch releases it, so scrolling or touching outside
			// that band does not buy.
			if (! dragging || !(Y_START <= touchY && touchY <= 750)) {
				btn.release();
			} else if (btn.isClicked()) {
				btn.release();
				SoundManager.getInstance().play(R.raw.button_start, false);
				
				requestPurchase(context, i);
				// At most one purchase request is made per frame; buttons after the clicked one
				// skip handleTouch this frame.
				break;
			}
		}
		hintText.update(dts);
		moneyText.update(dts);
		
		backButton.handleTouch(dts, touchCount, touchX, touchY);
		if (backButton.isClicked()) {
			backButton.release();
			
			// While a purchase dialog is pending, the back click is consumed with no sound and no
			// scene change.
			if (! purchasePending) {
				SoundManager.getInstance().play(R.raw.button_start, false);
				parent = new MenuScene();
			}
		}
		
		final GameData gameData = GameData.getInstance();
		moneyText.setText(gameData.gold + " G");
	}
	
	@Override
	public void onLoad(Context context) {
		// Kept for the Handler in requestPurchase and for the toasts; it is cleared again in
		// onUnload and onReset.
		this.context = context;
		if (context instanceof __Game) {
			((__Game) context).configure(false, false, 1, 0, 0, false);
		}
		super.onLoad(context);
	}
}
