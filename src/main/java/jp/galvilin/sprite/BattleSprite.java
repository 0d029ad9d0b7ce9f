/*
 * Base class for objects on the battle field. Each instance owns one Entity in the given render
 * list at a fixed z-order. It also holds the field position, velocity and scaling that subclasses
 * drive from update. The base collide and update do nothing, so subclasses override them.
 * setBaseScale and setCameraScale both write the product scale*zoom to the entity. Drawing
 * subtracts the lift baseY and adds a fixed 61 px vertical offset to the field position.
 */
package jp.galvilin.sprite;

import android.graphics.Point;

import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.Sprite;

public class BattleSprite {

	/**
	 * Shared by every subclass and incremented before it is read, so the first id handed out is 2.
	 */
	private static int serial = 1;

	protected int id = 0;
	protected Sprite image = null;

	private boolean alive = false;
	protected int type = -1;

	protected float posX;
	protected float posY;
	protected float baseY;

	protected float velX;
	protected float velY;
	protected float velZ;

	protected float scale;
	protected float zoom;
	protected float hitScale;

	protected int shiftX = 0;
	protected int shiftY = 0;

	protected long phase;

	public BattleSprite(RenderList rl,int layer){

		serial++;
		this.id = serial;

		// Random per-sprite offset that HeroSprite adds to its idle bobbing sine, so sprites do
		// not bob in step.
		this.phase = (long)(Math.random()*999999.0);

		this.image = new Entity(rl,true);
		this.image.setName("");
		this.image.setZOrder(layer);

		this.alive = true;

		// scale and zoom start at 0 and the entity scale is their product, so both setters must
		// run before the entity gets a non-zero scale.
		this.setBaseScale(1.0f);
		this.setCameraScale(1.0f);
		this.setHitScale(1.0f);
	}

	public DamageInfo collide(BattleSprite p,float v){
		return null;
	}


	public void dispose(){
		if(this.image!=null){
			this.image.dispose();
			this.image = null;
		}
	}

	public void setCameraScale(float s){
		this.zoom = s;
		this.image.setScaleX(this.scale*this.zoom).setScaleY(this.scale*this.zoom);
	}

	public void onTurn(int current){

		this.velX = 0;
		this.velY = 0;
		this.velZ = 0;
	}


	/**
	 * Maps a 1-based index onto a 10-column grid of 64 px cells: index 23 gives col 22, gx 2, gy
	 * 2, so position (128,128); y only sets the draw lift.
	 */
	public void setGridPosition(int index,int y){

		int col = index-1;
		int gx = col%10;
		int gy = (col-gx)/10;
		this.posX = gx*64;
		this.posY = gy*64;

		this.baseY = y;

		this.velX = 0;
		this.velY = 0;
		this.velZ = 0;

		this.image.setX((int)this.posX).setY((int)this.posY);
	}

	public void update(long t,int state){
	}

	public void setBaseScale(float d){
		this.scale = d;
		this.image.setScaleX(this.scale*this.zoom).setScaleY(this.scale*this.zoom);
	}

	protected boolean isAlive(){
		return alive;
	}

	protected void kill(){
		this.alive = false;
	}

	public void setHitScale(float d){
		this.hitScale = d;
	}

	/**
	 * Stopped means a 3D speed under 1 px per update, e.g. velocity (0.6,0.6,0) has length about
	 * 0.85.
	 */
	protected boolean isStopped(){
		double distance = Math.sqrt(this.velX*this.velX+this.velY*this.velY+this.velZ*this.velZ);
		if(distance<1.f) return true;
		return false;
	}

	/**
	 * Returns the visual center: a centered entity already draws at x,y, otherwise half the scaled
	 * width and height is added.
	 */
	protected Point getScreenPoint(){
		int x = ((int)this.posX)+this.shiftX;
		int y = (int)(this.posY+this.shiftY-this.baseY+61.0f);
		Point p;
		if(this.image.isCentered()){
			p = new Point(x,y);
		}
		else{
			p = new Point(
				(int)(x+this.image.getWidth()*this.zoom*this.scale*0.5f),
				(int)(y+this.image.getHeight()*this.zoom*this.scale*0.5f)
			);
		}
		return p;
	}
	
	protected void keepInBounds() {

		final float w = 576.0f;
		final float h = 640.0f;

		// The far walls leave room for half the scaled hit width, used for both axes, so a 64 px
		// image at all scales 1 is clamped at x 544 and y 608; each wall hit reflects that
		// velocity component.
		float dat = this.image.getWidth()*this.zoom*this.scale*this.hitScale*0.5f;

		if(this.posX<0){
			this.posX = 0;
			this.velX = -this.velX;
		}
		if(this.posY<0){
			this.posY = 0;
			this.velY = -this.velY;
		}
		if((w-dat)<this.posX){
			this.posX = w-dat;
			this.velX = -this.velX;
		}
		if((h-dat)<this.posY){
			this.posY = h-dat;
			this.velY = -this.velY;
		}
	}

	public void resetVelocity(){
		this.velX = 0;
		this.velY = 0;
		this.velZ = 0;
	}

}
