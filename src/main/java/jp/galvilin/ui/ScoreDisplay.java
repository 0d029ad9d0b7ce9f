/*
 * Renders a non-negative integer as a row of digit sprites, plus an optional unit sprite. The
 * images come from one of nine colour sets. draw is called every frame but reassigns images only
 * when the value or set changes. It repositions only when the value, scale or position changes. It
 * lays sprites out right to left from an anchor chosen by the alignment, narrowing each digit 1 to
 * 0.7 of its width. It returns the left edge of the result.
 */
package jp.galvilin.ui;

import android.graphics.Paint;

import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;

/**
 * Draws an integer of up to 6 digits from sprite images, right-aligned to x by default, and caches
 * layout until the value, style, position or scale changes.
 */
public class ScoreDisplay {
	/**
	 * Each table holds one digit; a column index, setIndex 0 to 8, selects the colour set, so the
	 * same setIndex picks matching images across all ten tables.
	 */
	private static final String digitImages0[] = { "blue_0.png", "green_0.png", "life_0.png", "n0.png", "pink_0.png", "purple_0.png", "red_0.png", "yellow_0.png", "big0.png" };
	private static final String digitImages1[] = { "blue_1.png", "green_1.png", "life_1.png", "n1.png", "pink_1.png", "purple_1.png", "red_1.png", "yellow_1.png", "big1.png" };
	private static final String digitImages2[] = { "blue_2.png", "green_2.png", "life_2.png", "n2.png", "pink_2.png", "purple_2.png", "red_2.png", "yellow_2.png", "big2.png" };
	private static final String digitImages3[] = { "blue_3.png", "green_3.png", "life_3.png", "n3.png", "pink_3.png", "purple_3.png", "red_3.png", "yellow_3.png", "big3.png" };
	private static final String digitImages4[] = { "blue_4.png", "green_4.png", "life_4.png", "n4.png", "pink_4.png", "purple_4.png", "red_4.png", "yellow_4.png", "big4.png" };
	private static final String digitImages5[] = { "blue_5.png", "green_5.png", "life_5.png", "n5.png", "pink_5.png", "purple_5.png", "red_5.png", "yellow_5.png", "big5.png" };
	private static final String digitImages6[] = { "blue_6.png", "green_6.png", "life_6.png", "n6.png", "pink_6.png", "purple_6.png", "red_6.png", "yellow_6.png", "big6.png" };
	private static final String digitImages7[] = { "blue_7.png", "green_7.png", "life_7.png", "n7.png", "pink_7.png", "purple_7.png", "red_7.png", "yellow_7.png", "big7.png" };
	private static final String digitImages8[] = { "blue_8.png", "green_8.png", "life_8.png", "n8.png", "pink_8.png", "purple_8.png", "red_8.png", "yellow_8.png", "big8.png" };
	private static final String digitImages9[] = { "blue_9.png", "green_9.png", "life_9.png", "n9.png", "pink_9.png", "purple_9.png", "red_9.png", "yellow_9.png", "big9.png" };
	private Entity unitSprite = null;
	private Entity digitSprites[] = null;
	/**
	 * The -999 starting values cannot match a real first call, so the first draw always rescales,
	 * sets the digits and lays them out.
	 */
	private float scale = -999;
	private int lastValue = -999;
	private int lastSetIndex = -999;
	private int lastX = -999;
	private int lastY = -999;
	private final int unsetX = -999;
	private final int unsetY = -999;
	private int digitCount = -999;
	/**
	 * This caches the value draw returns when nothing needs recomputing.
	 */
	private int leftX = 0;
	
	public ScoreDisplay( final RenderList renderList, final int zOrder ){
		// Six sprites cap the display at six digits, so a value of 1,234,567 shows only 234567.
		digitSprites = new Entity[6];
		for( int i=0; i<digitSprites.length; ++i ){
			digitSprites[i] = new Entity(renderList, false);
		}
		unitSprite = new Entity( renderList, false );

		for( Entity e : digitSprites ){
			e.setZOrder( zOrder );
		}
		unitSprite.setZOrder( zOrder );
	}
	
	/**
	 * A digit outside 0 to 9 hides the sprite instead of naming an image.
	 */
	private void setDigit( final Entity e, final int digit, final int setIndex ){
		switch( digit ){
		case 0: e.setVisible(true).setName( digitImages0[setIndex] ); break;
		case 1: e.setVisible(true).setName( digitImages1[setIndex] ); break;
		case 2: e.setVisible(true).setName( digitImages2[setIndex] ); break;
		case 3: e.setVisible(true).setName( digitImages3[setIndex] ); break;
		case 4: e.setVisible(true).setName( digitImages4[setIndex] ); break;
		case 5: e.setVisible(true).setName( digitImages5[setIndex] ); break;
		case 6: e.setVisible(true).setName( digitImages6[setIndex] ); break;
		case 7: e.setVisible(true).setName( digitImages7[setIndex] ); break;
		case 8: e.setVisible(true).setName( digitImages8[setIndex] ); break;
		case 9: e.setVisible(true).setName( digitImages9[setIndex] ); break;
		default: e.setVisible(false);break;
		}
		
	}
	
	// putしたポジションから左側にスコアが存在する幅とする。
	public int draw( final int value, final float x, final float y, final float _scale, final boolean requireUnit, final Paint.Align align, final int setIndex ){
		int needRecalculate = 0;
		
		// Scales are compared at thousandth precision, so 1.0004 and 1.0 both give 1000 and do not
		// trigger a rescale.
		if( (int)(scale*1000) != (int)(_scale*1000) ){
			scale = _scale;
			unitSprite.setScaleX(scale).setScaleY(scale);
			for( Entity e : digitSprites ){
				e.setScaleX(scale).setScaleY(scale);
			}
			needRecalculate = 1;
		}
		
		// finalDigit counts the digits above the ones place, so it is 0 for one digit and 2 for
		// 305.
		int finalDigit = digitCount;
		
		if( lastValue != value || lastSetIndex != setIndex ){
			lastValue = value;
			lastSetIndex = setIndex;
			
			finalDigit = 0;
			
			// For 305, digit 0 shows 5. At target 10 it shows 0, at target 100 it shows 3, and at
			// target 1000 (more than 305) the higher sprites are hidden.
			final int digit0 = value%10;
			setDigit( digitSprites[0], digit0, setIndex );
			
			int target = 10;
			for( int i=1; i<digitSprites.length; ++i ){
				if( target <= value ){
					final int digit = (value/target)%10;
					setDigit( digitSprites[i], digit, setIndex );
					++finalDigit;
				}
				else{
					final Entity e = digitSprites[i];
					e.setVisible(false);
				}
				target *= 10;
			}

			if( requireUnit ){
				unitSprite.setName( "tanni.png" );
			}
			
			needRecalculate = 1;
		}
		
		final float heightBoost = 1;
		// Cell size comes from the ones sprite; the +1 rounds the scaled size up.
		int sizeW = (int)(digitSprites[0].getWidth()*scale+1);
		int sizeH = (int)(digitSprites[0].getHeight()*scale+1);

		// 但如果位置移动了的话。
		if( (0 != needRecalculate) || (digitCount != finalDigit) || (lastX != x) || (lastY != y) || (unsetX != sizeW) || (unsetY != sizeH) ){
			digitCount = finalDigit;
			lastX = (int)x;
			lastY = (int)y;
			
			// sx starts at x and moves left as each sprite is placed; sy shifts up by half the
			// height so y is the vertical centre.
			int sx = (int)(x);
			int sy = (int)(y-sizeH*0.5f*heightBoost);
			
			// 按照数字的位数算出来的本来长度。
			float tmpWidth = 0;
			// 数字1按0.7倍宽度计算。
			if( 1 == (value%10) ){
				tmpWidth += digitSprites[0].getWidth()*scale*0.7f;
			}
			else{
				tmpWidth += digitSprites[0].getWidth()*scale;
			}
			int target = 10;
			for( int i=1; i<digitSprites.length; ++i ){
				if( target <= value ){
					if( 1 == ((value/target)%10) ){
						tmpWidth += (digitSprites[i].getWidth()*scale*0.7f);
					}
					else{
						tmpWidth += (digitSprites[i].getWidth()*scale);
					}
				}
				target *= 10;
			}
			if( requireUnit ){
				tmpWidth += unitSprite.getWidth()*scale;
			}
			
			// By default x is the right edge. With width 100 and x 200, CENTER starts sx at 250 so
			// the row spans 150 to 250, and LEFT starts it at 300 so the row spans 200 to 300.
			if( Paint.Align.CENTER == align ){
				sx += tmpWidth/2;
			}
			if( Paint.Align.LEFT == align ){
				sx += tmpWidth;
			}

			// The unit takes the rightmost slot, so the digits are placed to its left.
			if( requireUnit ){
				sx -= unitSprite.getWidth()*scale;
				unitSprite.setX(sx).setY(sy);
			}

			// 1の処理をする。
			if( 1 == (value%10) ){
				sx -= ( digitSprites[0].getWidth()*scale*0.7f );
			}
			else{
				sx -= ( digitSprites[0].getWidth()*scale );
			}
			// Digits are placed from the ones place leftward, each one against the previous
			// sprite's left edge.
			digitSprites[0].setX(sx).setY(sy);
			
			target = 10;
			for( int i=1; i<digitSprites.length; ++i ){
				if( target <= value ){
					// 1の処理をする。
					if( 1 ==((value/target)%10) ){
						sx -= ( digitSprites[i].getWidth()*scale*0.7f );
					}
					else{
						sx -=( digitSprites[i].getWidth()*scale );
					}
					digitSprites[i].setX(sx).setY(sy);
				}
				target *= 10;
			}

			// leftX is the left edge of the highest digit shown.
			leftX = sx;
		}
		
		return leftX;
	}
	
	/**
	 * After release the sprite arrays are null, so draw and hide must not be called again.
	 */
	public void release(){
		if( null != digitSprites ){
			for( Entity e : digitSprites ){
				e.dispose();
			}
			digitSprites = null;
		}
		if( null != unitSprite ){
			unitSprite.dispose();
			unitSprite = null;
		}
	}
	
	public void hide(){
		for( Entity e : digitSprites ){
			e.setVisible(false);
		}
		// The next draw sets the digits again.
		lastValue = -999;
	}
}
