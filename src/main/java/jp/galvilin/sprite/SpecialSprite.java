/*
 * Special-move effect for a hero. spawnSpecial sets per-type image, sound, motion and scaling, and
 * update moves and fades it. update also copies position, alpha, rotation and scale onto a second
 * effect entity kept one z step below the image. Types 1, 2 and 4 lose 0.01 alpha per update and
 * kill themselves after about 100 updates. Type 3 does not fade and is killed on touching a
 * Monster, leaving the area or dropping below 1 px per update. Any other type throws
 * RuntimeException.
 */
package jp.galvilin.sprite;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;

import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.Sprite;

public class SpecialSprite extends BattleSprite {

	private Sprite effectImage = null;

	protected int power = 0;
	protected int variant = 0;
	protected int lifeTime = 0;

	private float angle = 0;
	private float fade = 0;

	/**
	 * Per-type stretch multiplied by scale and zoom every update; types 2 and 4 draw three times
	 * taller than wide.
	 */
	private float scaleX = 1.f;
	private float scaleY = 1.f;

	private boolean fades = false;


	public SpecialSprite(RenderList rl){

		super(rl,4000);

		this.effectImage = new Entity(rl,false);
	}

	@Override
	public DamageInfo collide(BattleSprite p,float v){

		if(3==this.type && p instanceof Monster){
			this.kill();
		}

		return null;
	}


	public void spawnSpecial(int type,float x,float y,int direction,int power){

		this.power = power;
		this.type = type;

		this.posX = x;
		this.posY = y;

		this.baseY = 0;

		this.velX = 0;
		this.velY = 0;
		this.velZ = 0;

		this.fade = 1.f;
		this.angle = 0;

		this.scaleX = 1.f;
		this.scaleY = 1.f;

		int x1 = (int)this.posX;
		int y1 = (int)(this.posY-this.baseY+61.0f);
		this.image.setX(x1).setY(y1).setCentered(true);

		switch(this.type){
		case 1:
			SoundManager.getInstance().play(R.raw.special1,false);

			this.image.setName("battle/hero1_special.png");
			this.variant = 0;
			this.fade = 1.f;
			this.fades = true;

			this.effectImage.setName("battle/hero1_special_effect.png");
			this.effectImage.setVisible(true);

			this.lifeTime = 10;

			// Net size 0.25*8 = 2 times the image.
			this.setBaseScale(0.25f);
			this.setCameraScale(8.0f);
			this.setHitScale(1.0f);
			break;

		case 2:
			SoundManager.getInstance().play(R.raw.special2,false);

			this.image.setName("battle/hero2_special.png");
			this.variant = 1;
			this.fade = 1.f;
			this.fades = true;

			this.effectImage.setVisible(false);

			this.lifeTime = 10;

			this.scaleX = 1.f;
			this.scaleY = 3.f;

			// Net base 0.5*2 = 1, so with the stretch the image draws 1 wide by 3 tall.
			this.setBaseScale(0.5f);
			this.setCameraScale(2.0f);
			this.setHitScale(1.0f);
			break;

		case 3:
			SoundManager.getInstance().play(R.raw.special3,false);

			this.image.setName("battle/hero3_special.png");
			this.variant = 0;
			this.fade = 1.f;
			this.fades = false;

			this.effectImage.setVisible(false);
		
			// Type 3 flies at 5 px per update along the direction; it does not fade and lives until
			// it hits something or leaves the field.
			float ccAngle = (float)(direction*Math.PI/180.0);
			this.velX = (float)Math.cos(ccAngle)*5.f;
			this.velY = (float)Math.sin(ccAngle)*5.f;
			this.velZ = 0.f;

			this.lifeTime = 9999;

			this.angle = direction+90;

			this.setBaseScale(1.0f);
			this.setCameraScale(1.0f);
			this.setHitScale(1.0f);
			break;

		case 4:
			SoundManager.getInstance().play(R.raw.special4,false);

			this.image.setName("battle/hero4_special.png");
			this.variant = 2;
			this.fade = 1.f;
			this.fades = true;

			this.effectImage.setVisible(false);

			this.lifeTime = 10;

			this.angle = direction+270;

			this.scaleX = 1.f;
			this.scaleY = 3.f;

			this.setBaseScale(1.0f);
			this.setCameraScale(1.0f);
			this.setHitScale(1.0f);
			break;

		default: throw new RuntimeException();
		}
	}

	@Override
	public void update(long t,int s){

		super.update(t,s);

		this.posX += this.velX;
		this.posY += this.velY;

		if(this.fades){
			this.fade -= 0.01f;
			if(this.fade<=0.f) this.fade = 0.f;
		}

		if(1<=this.lifeTime){
			this.lifeTime -= 1;
		}

		if(3==this.type){
			// Kept alive only within x -100 to 740 and y -100 to 800.
			if(this.posX<-100 || 740<this.posX){
				this.kill();
			}
			if(this.posY<-100 || 800<this.posY){
				this.kill();
			}
			if(this.isStopped()){
				this.kill();
			}
		}

		if(this.fade<=0.f){
			this.kill();
		}

		int x = (int)this.posX;
		int y = (int)(this.posY-this.baseY+61.0f);

		this.image.setX(x).setY(y);
		this.image.setAlpha((int)(this.fade*255.f));
		this.image.setRotation(this.angle);

		this.effectImage.setX(x).setY(y);
		this.effectImage.setAlpha((int)(this.fade*255.f));
		// The effect image gets a new random rotation every update.
		this.effectImage.setRotation((int)(this.angle+Math.random()*9999.0));

		// Overrides the plain scale*zoom that setBaseScale and setCameraScale wrote to the image.
		float sx = this.scaleX*this.scale*this.zoom;
		float sy = this.scaleY*this.scale*this.zoom;

		this.image.setScaleX(sx);
		this.image.setScaleY(sy);

		this.effectImage.setScaleX(sx);
		this.effectImage.setScaleY(sy);
		this.effectImage.setZOrder(this.image.getZOrder()-1);
		this.effectImage.setCentered(true);
	}
}
