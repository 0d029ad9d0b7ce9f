/*
 * Floating damage number with an impact image. spawn resets it, chooses image and sound by kind
 * and places a centered entity. Each update animates the image and draws the number through a
 * ScoreDisplay at layer 2500. For the first 2500 ms after the first update, alpha rises and a
 * damped spring pulls both scales toward 1. After that it fades and shrinks, and it kills itself
 * when alpha reaches 0. The target value is kept in the inherited type field, and shownValue
 * counts up toward it.
 */
package jp.galvilin.sprite;

import android.graphics.Paint;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;

import jp.galvilin.ui.ScoreDisplay;
import jp.belranex.data.RenderList;

public class DamageSprite extends BattleSprite {

	/**
	 * Zero means not started; the first update stores its own time here.
	 */
	private long startTime = 0;
	private float alpha = 0;

	private float scaleX = 0;
	private float scaleY = 0;

	private float scaleVelX = 0;
	private float scaleVelY = 0;

	private float shownValue = 0;

	private int kind = 0;

	private ScoreDisplay numberLabel = null;

	public DamageSprite(RenderList rl){
		super(rl,3000);
		// Owned by this sprite; dispose releases it along with the image.
		numberLabel = new ScoreDisplay(rl,2500);
	}

	@Override
	public void dispose(){
		super.dispose();
		if(numberLabel!=null){
			numberLabel.release();
			numberLabel = null;
		}
	}

	/**
	 * value is the damage shown and kind picks the graphic and sound; 99 is the big hit, which
	 * starts fully opaque at double size.
	 */
	public void spawn(int value,int kind,float x,float y){

		this.shownValue = 0; 

		this.type = value;

		this.posX = x;
		this.posY = y;

		this.baseY = 0;

		this.velX = 0;
		this.velY = 0;
		this.velZ = 0;

		// Resetting startTime makes the next update restart the 2500 ms timeline from its own
		// time.
		this.startTime = 0;
		this.alpha = 0;

		this.scaleX = 0;
		this.scaleY = 0;

		this.scaleVelX = 0;
		this.scaleVelY = 0;

		this.kind = kind;

		int x1 = (int)this.posX;
		int y1 = (int)(this.posY-this.baseY+61.0f);
		this.image.setX(x1).setY(y1).setCentered(true);


		switch(this.kind){
		case 0:
			this.image.setName("battle/attack_0.png");
			SoundManager.getInstance().play(R.raw.enehit,false);
			break;
		case 1:
			this.image.setName("battle/attack_5.png");
			SoundManager.getInstance().play(R.raw.enehit,false);
			break;
		case 2:
			this.image.setName("battle/attack_4.png");
			SoundManager.getInstance().play(R.raw.enehit,false);
			break;
		case 3:
			this.image.setName("battle/attack_3.png");
			SoundManager.getInstance().play(R.raw.enehit,false);
			break;
		case 4:
			this.image.setName("battle/attack_2.png");
			SoundManager.getInstance().play(R.raw.enehit,false);
			break;
		case 5:
			this.image.setName("battle/attack_1.png");
			SoundManager.getInstance().play(R.raw.enehit,false);
			break;
		case 99:
			this.image.setName("battle/attack_big.png");
			SoundManager.getInstance().play(R.raw.spehit,false);
			this.alpha = 1.0f;
			this.scaleX = 2.0f;
			this.scaleY = 2.0f;
			break;
		default: 
			this.image.setName("");
			SoundManager.getInstance().play(R.raw.damage,false);
		}

		// Entity scale is overwritten every update from scaleX and scaleY, so these calls only
		// reset the inherited fields.
		this.setBaseScale(1.0f);
		this.setCameraScale(1.0f);
		this.setHitScale(1.0f);
	}

	@Override
	public void update(long time,int state){

		super.update(time,state);

		if(0==this.startTime) this.startTime = time;
		long diff = time-this.startTime;

		if(diff<2500){
			this.alpha += 0.03f;
			if(1.0f<=this.alpha) this.alpha = 1.0f;

			// From scale 0 the first step gives scaleVelX 0.1 and scaleVelY 0.3, so scaleX becomes
			// 0.1 and scaleY 0.3. Y is pulled three times harder and overshoots more, and both
			// velocities keep 80% each step.
			this.scaleVelX += (1.0f-this.scaleX)*0.1f;
			this.scaleVelY += (1.0f-this.scaleY)*0.3f;

			this.scaleX += this.scaleVelX;
			this.scaleY += this.scaleVelY;

			this.scaleVelX *= 0.8f;
			this.scaleVelY *= 0.8f;
		}

		// At exactly diff 2500 neither branch runs; fading at 0.06 per update takes about 17
		// updates from full alpha.
		if(2500<diff){
			this.alpha -= 0.06f;
			if(this.alpha<=0.0f){
				this.alpha = 0.0f;
				this.kill();
			}

			this.scaleX *= 0.95f;
			this.scaleY *= 0.95f;
		}

		// Counts up by a tenth of the remaining gap, at least 1 per update, then clamps: target
		// 100 shows 10, 19, 27 and so on, ending at exactly 100.
		int step = (int)((this.type-this.shownValue)*0.1f);
		if(step<1) step = 1;

		this.shownValue += step;
		if(this.type<this.shownValue) this.shownValue = this.type;

		int x = (int)this.posX;
		int y = (int)(this.posY-this.baseY+61.0f);

		this.velX = 0;
		this.velY = 0;

		// The image sits 40 px below the number's anchor.
		this.image.setX(x).setY(y+40);

		this.image.setScaleX(this.scaleX).setScaleY(this.scaleY);

		this.image.setAlpha((int)(255.f*this.alpha));

		// The label scale follows scaleX at 60%, and the big hit passes 8 instead of 3 as the last
		// argument.
		if(99==this.kind){
			this.numberLabel.draw((int)this.shownValue,x,y,this.scaleX*0.6f,false,Paint.Align.CENTER,8);
		}
		else{
			this.numberLabel.draw((int)this.shownValue,x,y,this.scaleX*0.6f,false,Paint.Align.CENTER,3);
		}
	}
}
