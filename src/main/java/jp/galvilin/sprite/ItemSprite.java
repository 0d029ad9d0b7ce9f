/*
 * Stationary pickup placed on an edge cell of the grid. It kills itself when the selected hero
 * touches it, while HeroSprite.collide applies its effect.
 */
package jp.galvilin.sprite;

import jp.belranex.data.RenderList;

public class ItemSprite extends BattleSprite {

	public ItemSprite(RenderList rl){
		super(rl,5000);
	}

	@Override
	public DamageInfo collide(BattleSprite p,float v){

		if(p instanceof HeroSprite){
			HeroSprite h = (HeroSprite)p;
			if(h.isSelected()) this.kill();
		}

		return null;
	}

	@Override
	public void update(long t,int s){

		super.update(t,s);

		// Items never move; update only redraws at the lifted position.
		int x = (int)this.posX;
		int y = (int)(this.posY-this.baseY+61.0f);

		this.velX = 0;
		this.velY = 0;

		this.image.setX(x).setY(y);
	}

	public void setItemType(int n){

		this.type = n;

		String name = "battle/stageitem"+n+".png";
		this.image.setName(name);

		if(n<=0) throw new RuntimeException();

		int x;
		int y;

		// items appear on a random cell along the outer edge of the grid
		if(((int)(Math.random()*100))<50){
			x = (int)(Math.random()*10.0);
			// Coordinate 10 puts the item at 640 px, one cell past the last grid column or row.
			y = Math.random()*100.0<50.0 ? 0 : 10; 
		}
		else{
			x = Math.random()*100.0<50.0 ? 0 : 10;
			y = (int)(Math.random()*10.0);
		}

		this.posX = x*64;
		this.posY = y*64;

		this.velX = 0;
		this.velY = 0;

		this.image.setX((int)this.posX).setY((int)this.posY);

		this.setBaseScale(1.0f);
		this.setCameraScale(1.0f);
		this.setHitScale(1.0f);
	}
}
