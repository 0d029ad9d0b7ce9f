/*
 * Player piece on the battle field. setup picks image, variant and stats from a hero code, and
 * onTurn marks as selected the hero whose type equals the current turn. launch sets a direction,
 * and update moves the hero according to the game state. During a launch, speed is rebuilt each
 * update from the elapsed milliseconds: full power for flightDuration*10 ms, then a linear falloff
 * for bounceDuration*10 ms, then a stop. collide reacts to other heroes, enemy attacks (taking HP
 * from BattleStatus and returning a DamageInfo), monsters, and items touched while selected. Two
 * extra entities draw a dark shadow and a pulsing glow around the selected hero.
 */
package jp.galvilin.sprite;

import android.util.SparseIntArray;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;

import jp.brironor.data.CharaParam;
import jp.brironor.data.NumericEntry;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.Sprite;

public class HeroSprite extends BattleSprite {

	protected int shakeTime = 0;
	protected int flashTimer = 0;

	/**
	 * Monster id to cooldown in updates; each contact sets 2 and update counts down, so only a
	 * contact whose entry is 0, including the first, counts as a new hit.
	 */
	protected SparseIntArray hitMap = null;

	private boolean selected = false;
	/**
	 * 0 is idle, 1 to 3 are counting and 99 is done; each stage lasts 10 updates.
	 */
	private int chargeStage = 0;
	private long chargeTime = 0;
	private boolean charged = false;

	protected int attack = 0;
	protected float speed = 0.0f;

	/**
	 * Both durations are multiplied by 10 in launch to give milliseconds.
	 */
	protected int flightDuration = 0;

	protected int bounceDuration = 0;
	protected int variant = 0;

	private boolean launched = false;

	protected long lastTime = 0;
	protected int flightTime = 0;
	protected int bounceTime = 0;

	/**
	 * Speed factor of the current launch; a new monster hit cuts it to 2/3 for variant 1.
	 */
	private float launchPower = 0.0f;

	/**
	 * Unit travel direction, kept when velocity falls to 0 so the launch speed can be reapplied
	 * along it.
	 */
	private float dirX = 0.0f;
	private float dirY = 0.0f;

	private Sprite aimGlow = null;
	private Sprite chargeGlow = null;
	private float glowPhase = 0.0f;

	public HeroSprite(RenderList rl){
		super(rl,5000);
		this.setBaseScale(0.5f);
		this.hitMap = new SparseIntArray();
		this.glowPhase = 0;

		this.chargeGlow = new Entity(rl,false);
		this.chargeGlow.setName("").setZOrder(4000);

		this.aimGlow = new Entity(rl,false);
		this.aimGlow.setName("").setZOrder(9500);
	}

	@Override
	public DamageInfo collide(BattleSprite p,float v){

		DamageInfo r = null;

		if(p instanceof HeroSprite){

			HeroSprite h = (HeroSprite)p;

			// A charge starts only when the other hero is the selected one and this one is idle;
			// the selected hero then shakes and flashes for 7 updates.
			if(h.selected==true && this.chargeStage==0){
				this.chargeStage = 1;
				this.chargeTime = 0;
				this.charged = false;
				h.shakeTime = 7;
				h.flashTimer = 7;
			}
		}
		else if(p instanceof EnemyAttack){

			EnemyAttack e = (EnemyAttack)p;

			this.shakeTime = 15;
			this.flashTimer = 15;

			// With guardUp the damage is halved by integer division, e.g. 15 becomes 7.
			int den = e.damage;
			if(BattleStatus.guardUp) den /= 2;

			BattleStatus.playerHp -= den;

			r = new DamageInfo();
			r.damage = den;
			r.effectType = -1;
			// The popup lands at a random offset of up to 25 px around the image, moved 45 px
			// right.
			r.x = this.image.getX() +(int)(Math.random()*50.0-25.0)+45;
			r.y = this.image.getY() +(int)(Math.random()*50.0-25.0);
		}
		else if(p instanceof Monster && p.type!=0){

			int ei = p.id;
			Integer z = this.hitMap.get(ei);

			// The entry is refreshed to 2 on every contact, so a monster that stays in contact
			// never counts again until contact breaks for two updates.
			this.hitMap.put(ei,2);
			if(z==null || 1>z){
				this.flashTimer = 7;
				if(1==this.variant) {
					this.launchPower = this.launchPower*2/3;
				}
			}
		}
		else if(this.selected){

			// Items act only for the selected hero; recoverAmount truncates, e.g. 25% of 130 max
			// HP is 32.
			if(p instanceof ItemSprite){

				if(1==p.type){
					BattleStatus.recoverAmount = (int)(BattleStatus.playerMaxHp*0.25f);
					SoundManager.getInstance().play(R.raw.recovery,false);
				}
				if(2==p.type){
					BattleStatus.recoverAmount = (int)(BattleStatus.playerMaxHp*0.5f);
					SoundManager.getInstance().play(R.raw.recovery,false);
				}
				if(3==p.type){
					BattleStatus.powerUp = true;
				}
				if(4==p.type){
					BattleState.damageBoost = true;
				}
			}
		}

		return r;
	}

	@Override
	public void dispose(){
		super.dispose();
		if(chargeGlow!=null){
			chargeGlow.dispose();
			chargeGlow = null;
		}
		if(aimGlow!=null){
			aimGlow.dispose();
			aimGlow = null;
		}
	}

	public void launch(float power,float angle){

		// lastTime 0 makes the first update after launch use a zero time step.
		this.lastTime = 0;
		this.flightTime = this.flightDuration*10;
		if(BattleStatus.launchBoost) this.flightTime *= 2;

		this.bounceTime = this.bounceDuration*10;

		this.launchPower = this.speed;
		if(BattleStatus.launchBoost) this.launchPower *= 2.0f;

		// Adding 270 degrees means angle 0 gives direction (0,-1), upward on screen, and angle 90
		// gives (1,0).
		angle += 270.f;
		double ccAngle = angle/180.0f*Math.PI;
		this.velX = (float)Math.cos(ccAngle);
		this.velY = (float)Math.sin(ccAngle);

		this.dirX = this.velX;
		this.dirY = this.velY;

		this.launched = true;

		SoundManager.getInstance().play(R.raw.shoot,false);
	}

	@Override
	public void onTurn(int current){

		super.onTurn(current);
		this.selected = (current==this.type);
	}

	@Override
	public void update(long t,int state){

		super.update(t,state);

		// Lowers every cooldown above 0 by one per update.
		for(int i=0;i<this.hitMap.size();i++){
			int k = this.hitMap.keyAt(i);
			Integer z = this.hitMap.get(k);
			if(1<=z){
				z = z-1;
				this.hitMap.put(k,z);
			}
		}

		int w = (int)(this.image.getWidth()*zoom*scale);
		int h = (int)(this.image.getHeight()*zoom*scale);

		// The shadow is centered under the sprite, as wide as the image and half its height.
		float x = this.posX+w*0.5f;
		float y = this.posY+h*1.5f;

		this.aimGlow.setVisible(true);
		this.aimGlow.setCentered(true);
		this.aimGlow.setName(this.image.getName()).setZOrder(9500);
		this.aimGlow.setX((int)x).setY((int)y);
		this.aimGlow.setWidthOverride(w).setHeightOverride((int)(h*0.5f));
		this.aimGlow.setRed(0).setGreen(0).setBlue(0);
		this.aimGlow.setAlpha(100);

		if(this.selected){

			// glowPhase shrinks 5% per update and wraps to 1 at or below 0.2, about 32 updates per
			// pulse. The glow scale goes from twice the image scale downward while its alpha
			// rises.
			this.glowPhase *= 0.95f;
			if(this.glowPhase<=0.2f) this.glowPhase = 1.0f;

			x = this.image.getX()+this.image.getWidth()*this.image.getScaleX()*0.5f;
			y = this.image.getY()+this.image.getHeight()*this.image.getScaleY()*0.5f;

			this.chargeGlow.setVisible(true);
			this.chargeGlow.setCentered(true);
			this.chargeGlow.setName(this.image.getName()).setZOrder(5200);
			this.chargeGlow.setX((int)x).setY((int)y);
			this.chargeGlow.setScaleX(this.image.getScaleX()*2.0f*this.glowPhase).setScaleY(this.image.getScaleY()*2.0f*this.glowPhase);
			this.chargeGlow.setAlpha((int)((1.0f-this.glowPhase)*255.0f));
		}
		else{
			this.chargeGlow.setVisible(false);
		}

		// Stage advances every 10 updates and sets charged each time. After reaching 4 it is
		// parked at 99, so three charge steps occur until resetVelocity clears it.
		if(1<=this.chargeStage && this.chargeStage<99){
		
			this.chargeTime += 1;
			if(10<=this.chargeTime){
				this.charged = true;
				this.chargeTime = 0;
				this.chargeStage += 1;
			}
			if(4<=this.chargeStage){
				this.chargeStage = 99;
			}
		}

		// State 1 eases the lift toward 0 by 10% per update, and state 2 moves with 0.92 friction
		// and cancels shake and flash. State 3 holds still while flashTimer counts down, then
		// moves, with friction only for unselected heroes.
		if(1==state){
			this.baseY *= 0.9f;
		}
		else if(2==state){
			this.posX += this.velX;
			this.posY += this.velY;

			this.velX *= 0.92f;
			this.velY *= 0.92f;

			this.shakeTime = 0;
			this.flashTimer = 0;
		}
		else if(3==state){

			if(1<=this.flashTimer){
				this.flashTimer -= 1;
			}
			else{
				this.posX += this.velX;
				this.posY += this.velY;
			}

			if(!this.isSelected()){
				this.velX *= 0.92f;
				this.velY *= 0.92f;
			}
		}  

		this.keepInBounds();

		// Idle bob of up to 3 px on a sine of seconds plus the per-sprite phase.
		float oy = (float)Math.sin(this.phase+(t/1000.0f))*3.f;

		int x1 = (int)this.posX;
		int y1 = (int)(this.posY-this.baseY-oy)+61;

		// Truncating random*3-1 gives 0 or 1 px of jitter, and the shake below gives -4 to 4 px.
		if(this.isSelected()){
			x1 += (int)(Math.random()*3.0-1.0);
			y1 += (int)(Math.random()*3.0-1.0);
		}

		if(1<=this.shakeTime){
			this.shakeTime -= 1;
			x1 += (int)(Math.random()*10.0-5.0);
			y1 += (int)(Math.random()*10.0-5.0);
		}

		this.image.setX(x1).setY(y1);

		// Direction is refreshed from the current velocity, so a wall bounce in keepInBounds
		// carries into the next step.
		if(this.launched){

			float dist = (float)Math.sqrt(this.velX*this.velX+this.velY*this.velY);
			float scale = 0.f;
			if(dist!=0.0f) scale = 1.0f/dist;

			if(0.0f!=scale){
				this.dirX = this.velX*scale;
				this.dirY = this.velY*scale;
			}

			float pp = this.launchPower;
			if(BattleStatus.powerUp) pp *= 2.0f;

			int diff = 0;
			if(0!=this.lastTime) diff = (int)(t-this.lastTime);
			this.lastTime = t;

			if(1<=this.flightTime){

				this.flightTime -= diff;

				// Power times elapsed seconds times 64 px: power 3 over a 16 ms step gives about
				// 3.07 px.
				float pf = pp*diff/1000.0f*64.0f;
				this.velX = this.dirX*pf;
				this.velY = this.dirY*pf;
			}

			if(this.flightTime<=0){

				if(1<=this.bounceTime){

					this.bounceTime -= diff;

					float range = this.bounceDuration*10;
					// After the flight time ends, the speed falls off in a straight line over the
					// bounce time of bounceDuration*10 ms.
					float pgf = pp*diff/1000.0f*64.0f*(this.bounceTime/range);

					this.velX = this.dirX*pgf;
					this.velY = this.dirY*pgf;
				}
				else{
					// Once both timers are used up the launch ends and the hero stops.
					this.launched = false;
					this.velX = 0;
					this.velY = 0;
				}
			}
		}
	}

	/**
	 * Codes A to D map to types 1 to 4, and any other code throws RuntimeException. type must be
	 * set before onTurn because selection compares against it. The lift of 1000 is later eased to
	 * 0 in state 1.
	 */
	public void setup(NumericEntry d,CharaParam param){

		int code = -1;

		if(d.heroCode.equals("A")){
			this.image.setName("battle/hero1_a_mini.png");
			this.variant = 0;
			code = 1;
		}

		if(d.heroCode.equals("B")){
			this.image.setName("battle/hero2_a_mini.png");
			this.variant = 0;
			code = 2;
		}

		if(d.heroCode.equals("C")){
			this.image.setName("battle/hero3_a_mini.png");
			this.variant = 1;
			code = 3;
		}

		if(d.heroCode.equals("D")){
			code = 4;
			this.image.setName("battle/hero4_a_mini.png");
			this.variant = 0;
		}

		if(-1==code) throw new RuntimeException();

		this.setGridPosition(d.gridIndex,1000);

		this.type = code;
		this.onTurn(d.currentTurn);
		this.bounceDuration = 300;

		if(1==this.type){
			this.speed = param.speed1;
			this.attack = param.attack1;
			this.flightDuration = param.flightTime1;
		}

		if(2==this.type){
			this.speed = param.speed2;
			this.attack = param.attack2;
			this.flightDuration = param.flightTime2;
		}

		if(3==this.type){
			this.speed = param.speed3;
			this.attack = param.attack3;
			this.flightDuration = param.flightTime3;
		}

		if(4==this.type){
			this.speed = param.speed4;
			this.attack = param.attack4;
			this.flightDuration = param.flightTime4;
		}
	}

	/**
	 * Besides zeroing velocity, ends selection, charge and launch timers, shake and flash, and
	 * clears all monster cooldowns.
	 */
	@Override
	public void resetVelocity(){
		super.resetVelocity();

		this.selected = false;
		this.chargeStage = 0;
		this.chargeTime = 0;
		this.charged = false;

		this.bounceTime = 0;
		this.flightTime = 0;

		this.dirX = 0;
		this.dirY = 0;

		this.shakeTime = 0;
		this.flashTimer = 0;

		this.hitMap.clear();
	}

	public boolean isSelected(){
		return this.selected;
	}

	public boolean isCharged(){
		return this.charged;
	}

	/**
	 * Lets the caller consume a charge step; update sets it again at the next stage.
	 */
	public void clearCharge(){
		this.charged = false;
	}
}
