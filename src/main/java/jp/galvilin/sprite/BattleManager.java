/*
 * Runs one battle scene by keeping a shared vector of sprite actors (heroes, monsters, enemy
 * shots, specials, items and effects), advancing them each frame, resolving pairwise circle
 * overlaps with several response rules and removing dead actors. Touch events drive a swipe state
 * machine that sizes and angles an aiming arrow, and updateTarget launches the selected hero with
 * that arrow. Turn-level calls (activateSkill, fireSpecials, tickMonsters, updateMonsters) notify
 * actors and spawn specials, rings of enemy shots and weighted item drops. Every spawner appends
 * to the same vector, and the loops in collideAll, findCollisions and removeDead re-read its size
 * on each step, so actors added mid-pass are reached in that same pass. update reads and clears
 * the static Gauge fields once per call.
 */
package jp.galvilin.sprite;

import android.graphics.Point;
import android.view.MotionEvent;

import java.util.Vector;

import jp.brironor.data.CharaParam;
import jp.brironor.data.NumericEntry;
import jp.brironor.data.Record;
import jp.brironor.data.StageInfo;
import jp.brironor.data.StageParamTable;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;

/**
 * スプライト管理マネージャ
 */
public class BattleManager
{
	// 矢印
	private int bgIndex = 0;
	private Entity arrowSprite = null;// 矢印スプライト
	private float arrowAlpha = 0;// 矢印濃さ
	/**
	 * Hero type chosen by activateSkill; updateTouch uses it to pick the arrow image, and any
	 * value outside 1..4 leaves the image name empty.
	 */
	private int heroType = 0;

	// スワイプ状態
	private int dragState = 0;

	// 矢印
	private float touchX;// タッチXY
	/**
	 * Point recorded when a release moves the swipe from state 1 to 2; a press sets it back to
	 * zero. Both 40-pixel distance checks measure from here.
	 */
	private float touchY;
	private float lastX;// 最後のXY
	private float lastY;
	/**
	 * Arrow length and angle are eased in updateTouch, shrunk by 0.8 on every update, and read by
	 * updateTarget as launch power and direction.
	 */
	private float arrowLength = 0;// 矢印長
	private float arrowAngle = 0;// 矢印角度
	/**
	 * Touch events counted since the swipe reached state 3; the arrow shows only from the second
	 * one on.
	 */
	private int comboCount;

	// スプライト
	private Vector<BattleSprite> actors;

	// デストラクタ
	public void dispose()
	{
		// 矢印解放
		if (arrowSprite != null)
		{
			// A second dispose call finds both references null and does nothing, but getActorCount
			// and every method using it will throw once actors is null.
			arrowSprite.dispose();
			arrowSprite = null;
		}
		
		if (actors != null)
		{
			// スプライト解放
			int aLen = getActorCount();
			for (int i = 0; i < aLen; i++)
			{
				BattleSprite actor = actors.get(i);
				if (actor != null)
				{
					actor.dispose();
				}
			}
			// Vector解放
			actors.clear();
			actors = null;
		}
	}
	
	// コンストラクタ
	public BattleManager(RenderList renderList, StageInfo stage, StageParamTable stageParams,  CharaParam param, int bgIndex)
	{
		// bgIndex is stored before populateActors runs because spawnMonster passes it to each
		// monster.
		this.bgIndex = bgIndex;
		// 必要変数作成
		actors = new Vector<BattleSprite>();

		// 各ステージのヒーローとか敵とか
		populateActors(renderList, stageParams, param);
		
		// アイテム出現設定
		spawnBudget = stage.spawnBudget;
		weightType1 = stage.weightType1;
		weightType2 = stage.weightType2;
		weightType3 = stage.weightType3;
		weightType4 = stage.weightType4;
		
		// 矢印スプライト作成
		arrowSprite = new Entity(renderList, true);
		// The arrow starts with an empty image name; updateTouch sets the real name once a hero
		// type is known.
		arrowSprite.setName("")
			.setVisible(true)
			.setCentered(true);
	}

	// 弾作成
	private void spawnRing(RenderList renderList, int type, float x, float y, int n, int variant)
	{
		// Spreads n shots evenly: for n = 16, integer division gives angles 0, 22, 45, 67 and so
		// on. With n = 0 nothing is spawned.
		for (int i = 0; i < n; i++)
		{
			int angle = i * 360 / n;
			// 発射
			EnemyAttack act = new EnemyAttack(renderList);
			act.launch(type, x, y, angle, variant);

			actors.add(act);
		}
	}

	private void spawnDefeatEffect(RenderList renderList, int x, int y, int type)
	{
		// エフェクト生成
		DefeatEffect effect = new DefeatEffect(renderList);
		effect.start(x, y, type);
		// エフェクト追加
		actors.add(effect);
	}

	
	/**
	 * Treats both actors as circles with radius equal to half the scaled image width, moves and
	 * re-aims them by the response type and then lets each actor react to the hit. Types below
	 * 1000 test overlap from my centre. 1001 and 1002 change the contact point and then become
	 * type 10, which matches no response branch, so such hits only run the collide callbacks.
	 * Other types of 1000 or more never overlap.
	 */
	private void resolveCollision(RenderList renderList, BattleSprite me, BattleSprite t, int type)
	{
		
		// 当たり判定サイズ
		float myHW = 0.5f * me.image.getWidth() * me.zoom * me.scale;
		float tHW = 0.5f * t.image.getWidth() * t.zoom * t.scale;
		
		// 自分の位置
		float myX = me.posX + me.shiftX;
		float myY = me.posY + me.shiftY;
		float tX = t.posX + t.shiftX;
		float tY = t.posY + t.shiftY;
		
		// 中心
		float mX = myX;
		float mY = myY;
		// A non-centred image is positioned by its top-left corner, so its centre is offset by the
		// half-width on both axes. Height is ignored.
		if (! me.image.isCentered())
		{
			mX += myHW;
			mY += myHW;
		}
		float tcX = tX;
		float tcY = tY;
		if (! t.image.isCentered())
		{
			tcY += tHW;
			tcX += tHW;
		}
		
		// 衝突位置
		float x = mX;
		float y = mY;
		
		// かすり
		if (COL_EDGE == type)
		{
			// 強制的に跳ね返り
			type = 10;
			// Edge hit: the contact point keeps my x but takes the target's y, so only the
			// horizontal gap is tested. For example, centres 30 px apart in x and 100 px apart in
			// y overlap when the radii add to more than 30.
			y = tcY;
		}
		
		// 当たり面
		if (1002 == type)
		{
			// Surface hit: the target offset is projected onto the two diagonals (1,1)/√2 and
			// (1,-1)/√2. The foot point nearer the target centre becomes the contact point. With
			// dx = 3, dy = 1 the first foot lies about 1.41 from the target and the second about
			// 2.83, so the first diagonal wins.
			float dx = tcX - mX;
			float dy = tcY - mY;
			
			float aX1 = 1;
			float aY1 = 1;
			// 正規化
			float m1 = (float)Math.sqrt(aX1 * aX1 + aY1 * aY1);
			aX1 = 1 / m1;
			aY1 = 1 / m1;
			// 垂直
			float d1 = dx * aX1 + dy * aY1;
			float x1 = mX + d1 * aX1;
			float y1 = mY + d1 * aY1;
			
			float aX2 = 1;
			float aY2 = -1;
			// 正規化
			float m2 = (float)Math.sqrt(aX2 * aX2 + aY2 * aY2);
			aX2 = 1 / m2;
			aY2 = -1 / m2;
			// 垂直
			float d2 = dx * aX2 + dy * aY2;
			float x2 = mX + d2 * aX2;
			float y2 = mY + d2 * aY2;
			
			// 相手に近いほう
			float md1 = (float)Math.sqrt((x1 - tcX) * (x1 - tcX) + (y1 - tcY) * (y1 - tcY));
			float md2 = (float)Math.sqrt((x2 - tcX) * (x2 - tcX) + (y2 - tcY) * (y2 - tcY));
			if (md1 <= md2)
			{
				x = x1;
				y = y1;
			}
			else
			{
				x = x2;
				y = y2;
			}
			
			// 強制的に跳ね返り
			type = 10;
		}
		
		// 跳ね返り
		boolean intersects = false;
		float dx = 0;
		float dy = 0;
		float dLengthPow2 = 0;
		float dLength = 0;
		float distance = 0;
		if (type < 1000)
		{
			// 距離
			dx = tcX - x;
			dy = tcY - y;
			dLengthPow2 = dx * dx + dy * dy;
			dLength = (float)Math.sqrt(dLengthPow2);
			// Positive when the hitScale-weighted radii add up to more than the centre distance.
			// dLength must also be above zero, so coincident centres never count as a hit.
			distance = (tHW * t.hitScale + myHW * me.hitScale) - dLength;
			// 重なり判定
			intersects = 0 < distance && (0 < dLength && 0 < dLengthPow2);
		}
		if (intersects)
		{
			// 移動量
			float move = distance;
			float unit = 1 / dLength;
			// 単位ベクトル
			float aX = dx * unit;
			float aY = dy * unit;
			// 衝突した点に直行する線
			float	aXS = -dy;
			float	aYS = dx;
			// 衝突した点に向かうもの
			float myS = (-1) * (dx * me.velX + dy * me.velY) / dLengthPow2;
			// myS and tS project each velocity onto the contact direction, so myVX2 and tVX2 keep
			// only the tangential part. myT and tT use the perpendicular instead, so myVX and tVX
			// keep only the part along the contact line.
			float tS = (-1) * (dx * t.velX + dy * t.velY) / dLengthPow2;
			float myT = (-1) * (aXS * me.velX + aYS * me.velY) / dLengthPow2;
			float tT = (-1) * (aXS * t.velX + aYS * t.velY) / dLengthPow2;
			float myVX = me.velX + aXS * myT;
			float myVY = me.velY + aYS * myT;
			float tVX = t.velX + aXS * tT;
			float tVY = t.velY + aYS * tT;
			float myVX2 = me.velX + dx * myS;
			float myVY2 = me.velY + dy * myS;
			float tVX2 = t.velX + dx * tS;
			float tVY2 = t.velY + dy * tS;
			
			// 跳ね返り
			if (COL_NORMAL == type)
			{
				// 位置修正
				tY += aY * move * 0.5f;
				myX += -(aX * move * 0.5f);
				myY += -(aY * move * 0.5f);
				// 法線方向
				float nVX = (1 * myVX + 1 * tVX + (1 * tVX) * 1 - (1 * myVX) * 1) / 2;
				// This reduces to the target's normal velocity. Me ends with the target's normal
				// part plus its own tangential part, and the target ends with my normal part plus
				// its own tangential part: an equal-mass swap.
				float nVY = (1 * myVY + 1 * tVY + (1 * tVY) * 1 - (1 * myVY) * 1) / 2;
				// 速度変更
				me.velX = nVX + myVX2;
				me.velY = nVY + myVY2;
				t.velX = (-1) * (tVX - myVX) + nVX + tVX2;
				t.velY = (-1) * (tVY - myVY) + nVY + tVY2;
				// 位置修正
				tX += aX * move * 0.5f;
			}
			
			// めり込み修正
			if (COL_CREEP == type)
			{
				// Creep: both actors are pushed apart by 20% of the overlap each and all motion
				// stops.
				tX += aX * move * 0.2f;
				tY += aY * move * 0.2f;
				myX += -(aX * move * 0.2f);
				myY += -(aY * move * 0.2f);
				me.velX = 0;
				me.velY = 0;
				t.velX = 0;
				t.velY = 0;
			}
			
			// 戦士
			if (COL_AGAINST == type)
			{
				myX += -(aX * move);
				myY += -(aY * move);
				me.velX = (0 * myVX + 1 * tVX + (1 * tVX) * 1 - (1 * myVX) * 1) / 1 + myVX2;
				me.velY = (0 * myVY + 1 * tVY + (1 * tVY) * 1 - (1 * myVY) * 1) / 1 + myVY2;
				t.velX = 0;
				t.velY = 0;
			}
			
			// 魔法使い
			if (COL_WIZARD == type)
			{
				tX += aX * move * 0.2f;
				tY += aY * move * 0.2f;
				// This reduces to 30% of my normal velocity plus the target's own tangential part.
				// The target is nudged out by 20% of the overlap while my position and velocity
				// stay unchanged.
				t.velX = ((1 * myVX + 1 * tVX + (1 * tVX) * 1 - (1 * myVX) * 1) / 2 + (-1) * (tVX - myVX)) * 0.3f + tVX2;
				t.velY = ((1 * myVY + 1 * tVY + (1 * tVY) * 1 - (1 * myVY) * 1) / 2 + (-1) * (tVY - myVY)) * 0.3f + tVY2;
			}
			
			// クッション
			if (COL_CUSHION == type)
			{
				// Cushion: each actor is pushed apart by 20% of the overlap and velocities are
				// left unchanged.
				tX += aX * move * 0.2f;
				tY += aY * move * 0.2f;
				myX += -(aX * move * 0.2f);
				myY += -(aY * move * 0.2f);
			}
			
			// 戦車
			if (COL_TANK == type)
			{
				// 速い場合はぶつかる挙動
				float speed = (float)Math.sqrt(me.velX * me.velX + me.velY * me.velY);
				if (5 <= speed)
				{
					aX = me.velX / speed;
					aY = me.velY / speed;
				}
				else
				{
					myX += -(aX * move * 0.2f);
					myY += -(aY * move * 0.2f);
				}
			}
		}
		
		// 位置更新
		me.posX = myX - me.shiftX;
		me.posY = myY - me.shiftY;
		t.posX = tX - t.shiftX;
		t.posY = tY - t.shiftY;
		
		if (intersects)
		{
			// ノックバック角度
			float radian = (270 + (float)(Math.atan2(tcY - y, tcX - x) * 180 / Math.PI));
			
			// 衝突処理
			// 経験値など反映させるために、ここで処理する
			DamageInfo info = me.collide(t, (270 + (float)(Math.atan2(y - tcY, x - tcX) * 180 / Math.PI)));
			if (info != null)
			{
				// エフェクトスプライト生成
				spawnSpark(renderList, info);
			}

			info = t.collide(me, radian);
			if (info != null)
			{
				me.getScreenPoint();
				// エフェクトスプライト生成
				spawnSpark(renderList, info);
			}
		}
	}

	/**
	 * Special strength is attack plus a random extra below attack/10. Types 1 and 2 fire one
	 * special at angle 0, type 3 fires sixteen at 22.5° steps, type 4 fires two at 45° and 135°,
	 * and any other type fires nothing.
	 */
	private void spawnSpecials(RenderList renderList, HeroSprite hero)
	{
		Point coord = hero.getScreenPoint();
		// 攻撃力
		int range = hero.attack / 10;
		// Example: attack 50 gives a random extra of 0–4, so val falls in 50..54.
		int val = (int) (Math.random() * range) + hero.attack;

		int type = hero.type;
		switch (type)
		{
		case 1:
		{
			SpecialSprite wave = new SpecialSprite(renderList);
			wave.spawnSpecial(type, coord.x, coord.y, 0, val);
			actors.add(wave);
		}
			break;
		case 2:
		{
			SpecialSprite wave = new SpecialSprite(renderList);
			wave.spawnSpecial(type, coord.x, coord.y, 0, val);
			actors.add(wave);
		}
			break;
		case 3:
			for (int i = 0; i < 16; i += 1)
			{
				SpecialSprite shot = new SpecialSprite(renderList);
				int angle = i * 360 / 16;
				shot.spawnSpecial(type, coord.x, coord.y, angle, val);
				actors.add(shot);
			}
			break;

		case 4:
		{
			{
				SpecialSprite wave = new SpecialSprite(renderList);
				wave.spawnSpecial(type, coord.x, coord.y, 45, val);
				actors.add(wave);
			}
			{
				SpecialSprite wave = new SpecialSprite(renderList);
				wave.spawnSpecial(type, coord.x, coord.y, 135, val);
				actors.add(wave);
			}
		}
		break;

		default:
			break;
		}

	}

	/**
	 * The damage sprite gets its amount, effect type and position from the DamageInfo returned by
	 * a collide call.
	 */
	private void spawnSpark(RenderList renderList, DamageInfo info)
	{
		// スパーク生成
		DamageSprite act = new DamageSprite(renderList);
		act.spawn(info.damage, info.effectType, info.x, info.y);
		actors.add(act);
	}

	// モンスター生成
	private void spawnMonster(RenderList renderList, NumericEntry entry)
	{
		Monster monster = new Monster(renderList);
		monster.loadStage(entry, bgIndex);
		actors.add(monster);
	}

	// ヒーロー生成
	private void spawnHero(RenderList renderList, NumericEntry entry, CharaParam param)
	{
		HeroSprite hero = new HeroSprite(renderList);
		hero.setup(entry, param);
		actors.add(hero);
	}

	private void spawnItem(RenderList renderList, int type)
	{
		ItemSprite item = new ItemSprite(renderList);
		item.setItemType(type);
		actors.add(item);
	}

	/**
	 * Records that are not NumericEntry are skipped. An entry whose heroCode parses to any integer
	 * except -1 becomes a monster. A code of -1 or any text that fails to parse becomes a hero.
	 */
	private void populateActors(RenderList renderList, StageParamTable stageParams, CharaParam param)
	{

		int n = stageParams.size();
		for (int i = 0; i < n; i++)
		{
			Record record = stageParams.getRecord(i);
			if (record instanceof NumericEntry)
			{
				NumericEntry entry = (NumericEntry) record;
				// リストの中身を確認
				boolean isMonster = false;
				try
				{
					int num = Integer.parseInt(entry.heroCode);
					// ダミー値 でない場合はモンスター
					if (-1 != num)
					{
						spawnMonster(renderList, entry);
						isMonster = true;
					}
				}
				catch (Exception e)
				{
				}
				// キャラクタ作成
				if (!isMonster)
				{
					spawnHero(renderList, entry, param);
				}
			}
		}

	}
	
	// アイテム消費準備
	private int spawnBudget = 0;
	/**
	 * Item weights copied from the stage; dropItems picks types 1 to 4 in proportion to them, and
	 * a zero total disables drops.
	 */
	private int weightType1 = 0;
	private int weightType2 = 0;
	private int weightType3 = 0;
	private int weightType4 = 0;


	// アイテムドロップ判定
	private void dropItems(RenderList renderList)
	{
		// アイテムの数けんさく
		int itemNum = 0;
		int aLen = getActorCount();
		for (int j = 0; j < aLen; j++)
		{
			BattleSprite act = actors.get(j);
			if (act instanceof ItemSprite)
			{
				itemNum++;
			}
		}

		// Each pass spends 100 of the budget: a full 100 always drops an item and a smaller
		// remainder drops with about that percentage. With a budget of 250 the passes at 250 and
		// 150 drop, the pass at 50 drops about half the time, and the loop ends at -50. It also
		// stops once three items are on the field.
		int budget = spawnBudget;
		// 3つ以上なら出さない
		while (0 <= budget && 3 > itemNum)
		{
			// 合計
			int sum = weightType1 + weightType2 + weightType3 + weightType4;
			// 合計できないのであれば終了
			if (0 == sum)
			{
				break;
			}
			
			boolean spawn = 100 <= budget || Math.random() * 100 <= budget;
			budget -= 100;

			if (spawn)
			{
				// アイテム作成
				itemNum++;
				
				// アイテム選択
				int selection = ((int) (Math.random() * 9999)) % (sum);
				boolean doing = true;
				int type = 0;// 種類
				// 石投げ
				selection -= weightType1;
				if (doing)
				{
					if (selection < 0)
					{
						type = 1;
						doing = false;
					}
				}
				// 魔法
				selection -= weightType2;
				if (doing)
				{
					if (selection < 0)
					{
						type = 2;
						doing = false;
					}
				}
				// 身代わり地蔵
				selection -= weightType3;
				if (doing)
				{
					if (selection < 0)
					{
						type = 3;
						doing = false;
					}
				}
				// 針の山
				selection -= weightType4;
				if (doing)
				{
					if (selection < 0)
					{
						type = 4;
						doing = false;
					}
				}
				
				// 有効な種類
				if (1 <= type)
				{
					spawnItem(renderList, type);
				}
			}
		}
	}
	
	// 通常衝突判定
	private void collideAll(RenderList renderList)
	{

		// Gives each moving actor a role code: a selected hero, a standby hero, an enemy shot or a
		// special. Actors without a role start no checks but can still be hit as targets.
		for (int j = 0; j < getActorCount(); j++)
		{
			BattleSprite act = actors.get(j);
			if (act != null)
			{
				// 移動体の場合
				int typeSpecial = 0;

				// ヒーロー
				if (act instanceof HeroSprite)
				{
					HeroSprite hero = (HeroSprite) act;
					boolean move = hero.isSelected();
					typeSpecial = move ? COL_HERO : COL_STANDBY;
				}

				// 敵
				if (act instanceof EnemyAttack)
				{
					typeSpecial = COL_ENEMY;
				}

				// 弾
				if (act instanceof SpecialSprite)
				{
					typeSpecial = COL_SPECIAL;
				}

				if (0 != typeSpecial)
				{
					findCollisions(renderList, act, j, typeSpecial);
				}
			}
		}
	}

	/**
	 * Role codes (20, 10, 1, 2) are passed to findCollisions. The other codes are response types
	 * for resolveCollision. COL_HERO and COL_CREEP share the value 1, and COL_STANDBY and
	 * COL_AGAINST share 2, but they are compared in different places.
	 */
	private static final int COL_SPECIAL = 20;

	private static final int COL_ENEMY = 10;

	private static final int COL_HERO = 1;

	private static final int COL_STANDBY = 2;

	private static final int COL_EDGE = 1001;

	private static final int COL_NORMAL = 0;

	private static final int COL_CREEP = 1;

	private static final int COL_AGAINST = 2;

	private static final int COL_WIZARD = 4;

	private static final int COL_CUSHION = 5;

	private static final int COL_TANK = 6;

	// 衝突判定
	private void findCollisions(RenderList renderList, BattleSprite me, int index, int type)
	{

		// Picks a response for each other actor based on my role. A selected hero meets live
		// monsters with COL_AGAINST, or with COL_TANK for a variant-1 hero against a monster of
		// non-zero type. It meets other heroes with COL_WIZARD and items with 10. A standby hero
		// cushions against unselected heroes and uses COL_AGAINST with monsters. Enemy shots hit
		// heroes with 10. A special with life left hits live monsters with 10 for variant 0 or
		// variant + 1000 otherwise. -1 means no check.
		for (int j = 0; j < getActorCount(); j++)
		{
			// 自分はチェックしない
			if (index == j)
			{
				continue;
			}
			BattleSprite act = actors.get(j);
			if (act == null)
			{
				continue;
			}

			int colType = -1;
			if (COL_HERO == type)
			{
				boolean isMonster = false;
				if (act instanceof Monster)
				{
					Monster ac = (Monster) act;
					isMonster = !ac.isDying() && act.isAlive();
					if (isMonster)
					{
						if (me instanceof HeroSprite)
						{
							HeroSprite hero = (HeroSprite) me;
							if (1 == hero.variant)
							{
								colType = ac.type == 0 ? COL_AGAINST : COL_TANK;
							}
							else
							{
								colType = COL_AGAINST;
							}
						}
					}
				}
				// 敵
				if (act instanceof HeroSprite)
				{
					colType = COL_WIZARD;
				}
				// 敵
				if (act instanceof HeroSprite)
				{
					colType = COL_WIZARD;
				}
				// 石
				if (act instanceof ItemSprite)
				{
					colType = 10;
				}
			}
			if (COL_STANDBY == type)
			{
				// ヒーロー選択
				if (act instanceof HeroSprite)
				{
					HeroSprite hero = (HeroSprite) act;
					colType = hero.isSelected() ? -1 : COL_CUSHION;
				}
				// 兵士
				if (act instanceof Monster)
				{
					colType = COL_AGAINST;
				}
			}
			if (COL_ENEMY == type)
			{
				if (act instanceof HeroSprite)
				{
					colType = 10;
				}
			}
			if (COL_SPECIAL == type)
			{
				if (act instanceof Monster)
				{
					Monster ac = (Monster) act;
					boolean isMonster = !ac.isDying() && act.isAlive();
					if (isMonster)
					{
						if (me instanceof SpecialSprite)
						{
							SpecialSprite special = (SpecialSprite) me;
							colType = special.variant == 0 ? 10 : special.variant + 1000;
							if (special.lifeTime <= 0)
							{
								// ライフ切れ
								colType = -1;
							}
						}
					}
				}
			}

			boolean hitSuccess = -1 != colType;
			if (hitSuccess)
			{
				// 当たり判定
				resolveCollision(renderList, me, act, colType);
			}
		}
	}

	/**
	 * Swipe states: 0 idle, 1 armed by a press, 2 released at y ≤ 790, 3 aiming, 4 fired. A
	 * release in state 1 records the touch point and moves through 2 to 3 in the same call, and
	 * every later non-press event adds to the combo. A press at least 40 px from the recorded
	 * point while in state 3 fires and returns -1. A press closer than that resets to idle and
	 * then arms again. The result is 1 when the arrow is updated.
	 */
	public int updateTouch(int state, int x, int y)
	{
		// かなり移動したかどうか
		float ctMoveX = touchX - x;
		float ctMoveY = touchY - y;
		float ctMoveRange = (float)Math.sqrt(ctMoveX * ctMoveX + ctMoveY * ctMoveY);
		// This uses the recorded touch point from before a press clears it to zero.
		boolean moveXYLong = 40 <= ctMoveRange;

		int result = 0;

		// コンボ解除
		if (state == MotionEvent.ACTION_DOWN)
		{
			// 一旦解除
			comboCount = 0;
			touchX = 0;
			touchY = 0;
			if (!moveXYLong)
			{
				dragState = 0;
			}
			// スワイプものを発動
			if (3 == dragState)
			{
				dragState = 4;// 終了フラグ
				result = -1;
			}
			// スワイプ状態
			if (dragState == 0)
			{
				dragState = 1;
			}
		}

		// スワイプ状態
		if (state == MotionEvent.ACTION_UP)
		{
			// 移動限界
			if (y <= 790)
			{
				if (1 == dragState)
				{
					// STATE
					// 開始
					touchX = x;
					touchY = y;
					dragState = 2;
				}
			}
			else
			{
				// A release below y = 790 cancels the swipe.
				dragState = 0;
			}
		}
		if (state != MotionEvent.ACTION_DOWN)
		{
			// スワイプ状態
			if (2 == dragState)
			{
				// STATE
				// スワイプ完了
				dragState = 3;
			}
			if (3 == dragState)
			{
				// 連続操作
				comboCount++;
			}
		}

		// 最後の位置
		lastX = x;
		lastY = y;

		// 自分の位置
		Point coord = null;
		int size = getActorCount();
		for (int i = 0; i < size; i++)
		{
			BattleSprite mine = actors.get(i);
			if (mine != null && mine instanceof HeroSprite)
			{
				HeroSprite myCtr = (HeroSprite) mine;
				if (myCtr.isSelected())
				{
					coord = myCtr.getScreenPoint();
				}
			}
		}

		// 有効な場合描画
		if (coord != null && 2 <= comboCount)
		{
			// The arrow needs a selected hero, a combo of at least 2 and a finger at least 40 px
			// from the recorded point. When several heroes are selected, the last one in the list
			// is used.
			if (moveXYLong)
			{
				String name = "";
				switch (heroType)
				{
				case 1:
					name = "battle/hero1_arrow.png";
					break;
				case 2:
					name = "battle/hero2_arrow.png";
					break;
				case 3:
					name = "battle/hero3_arrow.png";
					break;
				case 4:
					name = "battle/hero4_arrow.png";
					break;
				}
				arrowSprite.setName(name);

				// 移動量
				float mX = touchX - lastX;
				float mY = touchY - lastY;

				arrowSprite.setX(coord.x).setY(coord.y);
				// 角度
				arrowAngle = 90 + (float)(Math.atan2(mY, mX) * 180 / Math.PI);
				// 長さ
				float length = (float)(Math.sqrt(mX * mX + mY * mY) / 100);
				float scaleY = arrowSprite.getScaleY();
				// Length is the drag distance over 100, eased halfway from the current scale:
				// scale 1.0 and a 300 px drag give 2.0.
				arrowLength = (length - arrowSprite.getScaleY()) * 0.5f + scaleY;
				// AFTERIMAGE
				arrowAlpha += (255 - arrowAlpha) * 0.3f;
				result = 1;
			}
		}

		return result;
	}

	// 操作対象になるGか
	public Monster getSpecialMonster(int index)
	{
		// index must lie within 0..getActorCount()-1, or the Vector lookup throws.
		BattleSprite act = actors.get(index);
		// 対象がいる場合
		if (act != null && act instanceof Monster)
		{
			Monster g = (Monster) act;
			if (g.isSpecial())
			{
				return g;
			}
		}

		return null;
	}

	/**
	 * 更新
	 */
	public void update(RenderList renderList, long frameTick, int phase)
	{
		// Gaugeの更新
		Gauge.value += Gauge.gain;	// 加算
		Gauge.gain = 0;	// 加算量を 0 クリアする
		if (Gauge.max <= Gauge.value)
		{
			Gauge.value = Gauge.max;	// 最大値に合わせる
		}
		// Gaugeの状態更新
		boolean isTapped = Gauge.tapped;
		Gauge.tapped = false;	// tappedフラグをクリア
		boolean isReleased = Gauge.released;
		Gauge.released = false;	// releasedフラグをクリア
		
		// エネミーへのダメージ影響処理
		int actorsNum = getActorCount();
		for (int i = 0; i < actorsNum; i++)
		{
			BattleSprite b = actors.get(i);
			// エネミーへのダメージ影響処理
			if (b instanceof Monster)
			{
				((Monster) b).applyDamage(isTapped, isReleased);
			}
		}
		
		// 優先攻撃のフラグ
		boolean boss = true;
		for (int i = 0, len = getActorCount(); i < len; i++)
		{
			// 利用可能なモンスターがいないかチェック
			boss &= getSpecialMonster(i) == null;
		}
		
		for (int i = 0; i < getActorCount(); i++)
		{
			BattleSprite b = actors.get(i);
			// モンスター
			if (b instanceof Monster)
			{
				Monster eb = (Monster) b;
				if (eb.isDying())
				{
					// モンスター消滅のエフェクトを適用
					Point coord = eb.getScreenPoint();
					// A random offset in a 300 px square is kept only when it falls within a 150
					// px circle, so effects scatter in a disc around each dying monster on each
					// frame.
					int ex = coord.x + (int) (Math.random() * 300 - 150);
					int ey = coord.y + (int) (Math.random() * 300 - 150);
					int distX = coord.x - ex;
					int distY = coord.y - ey;
					boolean probability = (int) Math.sqrt(distY * distY + distX * distX) < 150;
					if (probability)
					{
						spawnDefeatEffect(renderList, ex, ey, eb.isSpecial() ? 0x11 : 0x7);
					}
				}
				// ボス攻撃
				else if (boss)
				{
					eb.tickDamage();
				}
			}
		}
		
		
		// Order matters: actors move first, collisions are resolved on the new positions, and dead
		// actors are removed last.
		for (int i = 0; i < getActorCount(); i++)
		{
			BattleSprite m = actors.get(i);
			if (m != null)
			{
				// カット＆ダメージを更新
				m.update(frameTick, phase);
			}
		}
		
		// 全奴と当たり判定
		collideAll(renderList);
		// 死んだ奴を消す
		removeDead();
		
		// 矢印更新
		arrowSprite.setRotation(arrowAngle);
		arrowSprite.setScaleY(arrowLength);
		arrowSprite.setAlpha((int) arrowAlpha);
		// AFTERIMAGE
		arrowAlpha *= 0.8f;
		arrowLength *= 0.8f;
	}

	/**
	 * モンスターの攻撃
	 */
	public boolean updateMonsters(RenderList renderList)
	{
		// Returns false while any monster is still attacking or has just fired its ring, and true
		// only when no monster is doing either.
		boolean ret = true;
		// モンスターの攻撃
		for (int i = 0; i < getActorCount(); i++)
		{
			BattleSprite b = actors.get(i);
			if (b instanceof Monster)
			{
				Monster eb = (Monster) b;
				// アタックタイマー
				if (eb.isAttacking())
				{
					// 作成待ちのため、戻さない
					ret = false;
				}
				// アタックする
				if (eb.isAttackDone())
				{
					eb.clearAttackDone();
					// 中心
					Point coord = eb.getScreenPoint();
					// 攻撃力
					int range = eb.attackMax - eb.attackMin;
					// val is in attackMin..attackMax-1; range must be positive for that to hold.
					int val = (int) (Math.random() * range) + eb.attackMin;
					spawnRing(renderList, 1, coord.x, coord.y, 16, val);
					// 作成待ちのため、戻さない
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * Resets swipe and arrow state first, even when no hero matches. On success every actor gets
	 * onTurn with the index and item drops are rolled.
	 */
	public boolean activateSkill(RenderList renderList, int index)
	{
		// アクティブスキル
		heroType = index;
		// スワイプ状態
		dragState = 0;
		// 矢印
		arrowLength = 0;// 矢印長
		arrowAngle = 0;// 矢印角度
		boolean success = false;
		// 自分の位置
		int size = getActorCount();
		for (int i = 0; i < size; i++)
		{
			BattleSprite mine = actors.get(i);
			if (mine instanceof HeroSprite)
			{
				if (mine.type == index)
				{
					success = true;
					break;// for
				}
			}
		}

		if (success)
		{
			for (int i = 0, len = getActorCount(); i < len; i++)
			{
				BattleSprite actor = actors.get(i);
				if (actor != null)
				{
					actor.onTurn(index);
				}
			}
			// アイテムドロップ判定
			dropItems(renderList);

		}

		return success;
	}

	/**
	 * Only charged heroes fire, and each one's charge is cleared before its specials are added.
	 * The loop keeps its starting length, so new specials are not visited here.
	 */
	public void fireSpecials(RenderList renderList)
	{
		for (int i = 0, len = getActorCount(); i < len; i++)
		{
			BattleSprite mine = actors.get(i);
			if (mine instanceof HeroSprite)
			{
				HeroSprite hero = (HeroSprite) mine;
				if (hero.isCharged())
				{
					hero.clearCharge();
					spawnSpecials(renderList, hero);
				}
			}
		}
	}

	/**
	 * Clears every actor's velocity and advances each monster's attack timer. Returns true when at
	 * least one monster is attacking, the opposite sense of updateMonsters.
	 */
	public boolean tickMonsters()
	{
		boolean ret = false;
		for (int i = 0, len = getActorCount(); i < len; i++)
		{
			BattleSprite actor = actors.get(i);
			if (actor != null)
			{
				// 移動初期化
				actor.resetVelocity();
				// モンスター
				if (actor instanceof Monster)
				{
					Monster m = (Monster) actor;
					m.tickAttackTimer();
					// 作成待ち
					if (m.isAttacking())
					{
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 全員停止しているか
	 */
	public boolean isFinished()
	{
		// True when every non-null actor reports stopped, including when the list is empty.
		boolean ret = false;

		for (int i = 0, len = getActorCount(); i < len; i++)
		{
			BattleSprite actor = actors.get(i);
			// 移動中の奴がいたらFALSE
			if (actor != null && !actor.isStopped())
			{
				return ret;
			}
		}
		ret = true;
		return ret;
	}

	/**
	 * Returns the first monster in list order, even one that is dying, or null if there is none.
	 */
	public Monster getFirstMonster()
	{
		Monster g = null;
		for (int i = 0, len = getActorCount(); i < len; i++)
		{
			BattleSprite act = actors.get(i);
			// モンスター
			if (act != null && act instanceof Monster)
			{
				g = (Monster) act;
				break;
			}
		}
		return g;
	}

	public int getActorCount()
	{
		return actors.size();
	}

	/**
	 * Only the first selected hero is launched, using the arrow length and angle as they stand
	 * after the per-frame decay.
	 */
	public void updateTarget()
	{
		// 攻撃
		for (int i = 0; i < getActorCount(); i++)
		{
			BattleSprite act = actors.get(i);
			if (act instanceof HeroSprite)
			{
				HeroSprite m = (HeroSprite) act;
				// 選択中
				if (m.isSelected())
				{
					m.launch(arrowLength, arrowAngle);
					break;
				}
			}
		}
	}

	/**
	 * Null entries and dead actors are removed, and dead ones are disposed first. Decrementing i
	 * makes the loop re-check the element that shifted into the freed slot.
	 */
	private void removeDead()
	{
		for (int i = 0; i < getActorCount(); i++)
		{
			BattleSprite m = actors.get(i);
			// NPEチェック
			if (m != null)
			{
				// 死んだ奴を消す
				if (!m.isAlive())
				{
					m.dispose();
					actors.remove(i);
					i--;
				}
			}
			else
			{
				actors.remove(i);
				i--;
			}
		}
	}

}
