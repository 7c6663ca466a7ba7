/*
 * Runs the game on its own thread: run calls updateState every 80 ms unless the canvas is paused,
 * and updateState either times short screens or, in state 4, advances the world. advanceTick paces
 * turret spawns and bomb drops by level and tick. pickOutcome resolves each shot and credits kills
 * through recordKill. Every state change goes through changeState to game.changeState. Level, ammo
 * and score live here, and resetState clears them for a new game.
 */
public final class GameLoop extends Thread
{
	/**
	 * Must be set before the thread starts; if it is null, run returns at once.
	 */
	GameCanvas game;
	volatile boolean running;
	int level; 
	/**
	 * Enemy hits this level; the level is done at 25 + level * 25, e.g. 75 on level 2.
	 */
	int levelHits; 
	int tick; 
	int ammo; 
	/**
	 * Bomb drops left this level: set to level - 1 at level start and lowered by each 40-point
	 * kill.
	 */
	int pendingWaves; 
	int score; 
	int planeCount; 
	int grenadeCount; 
	int bombCount; 
	int soldierCount; 
	
	public GameLoop()
	{
		this.running = true;
		this.level = 0;
		this.tick = 0;
		this.ammo = 3;
		this.pendingWaves = 0;
		this.score = 0;
		this.planeCount = 0;
		this.grenadeCount = 0;
		this.bombCount = 0;
		this.soldierCount = 0;
	}

	final void resetState()
	{
		this.level = 0;
		this.ammo = 3;
		this.levelHits = 0;
		this.tick = 0;
		this.score = 0;
		this.pendingWaves = 0;
		this.planeCount = 0;
		this.grenadeCount = 0;
		this.bombCount = 0;
		this.soldierCount = 0;
	}
	
	public final void run()
	{
		if(this.game != null)
		{
			while(this.running)
			{
				if(!this.game.paused)
					this.updateState();
				try
				{
					sleep(80L);
				}
				catch(InterruptedException interruptedexception)
				{
					interruptedexception.printStackTrace();
				}
			}

		}
	}

	/**
	 * Entering state 9 zeroes stateTimer first, so the 30-update countdown in updateState always
	 * starts from 0.
	 */
	final void changeState(int i, int j)
	{
		switch(j)
		{
		case 9: 
			this.game.stateTimer = 0;
			break;

		default:
			
			break;
		}
		this.game.changeState(i, j);
	}

	private void updateState()
	{
		switch(this.game.state)
		{
		case 1: 
			if(this.game.stateTimer > 20)
			{
				this.game.stateTimer = 0;
				changeState(1, 2);
			}
			else
				this.game.stateTimer++;
			break;

		case 4: 
			if(!this.game.paused)
			{
				advanceTick();
				this.game.turretGroup.updateAll();
				this.game.enemies.updateAll();
				this.game.input.tick();
				this.game.shots.updateAll();
				this.game.grenades.updateAll();
				this.game.plane.update();
				this.game.drop.update();
			}
			break;

		case 9: 
			if(this.game.stateTimer < 30)
			{
				this.game.stateTimer++;
			}
			else
			{
				changeState(9, 4);
			}
			break;
		}
	}

	// Resolves a shot at (i, j) and returns the outcome code for the shot animation.
	final int pickOutcome(int i, int j)
	{
		int k = 4;
		// The plane is tested first: code 5 scores recordKill(1) and returns 5, code 3 returns
		// 3, and any other nonzero code keeps 4.
		switch(this.game.plane.tryHit(i, j))
		{
		case 5: 
			k = 5;
			recordKill(1);
			break;

		case 3: 
			k = 3;
			break;

		// Otherwise the drop is tried, then grenades, then the row j decides: up to 39 only turrets
		// count, 40-48 turrets or 2, 49-60 enemies then turrets or 2, beyond 60 enemies or 1; e.g.
		// j = 55 with an enemy hit adds a level hit and 10 points and returns 4.
		case 0: 
			if(hitDrop(i, j))
			{
				k = 4;
				break;
			}
			if(hitGrenade(i, j))
			{
				k = 4;
				break;
			}
			if(j <= 39)
			{
				k = hitTurret(i, j) ? 3 : 4;
				break;
			}
			if(j <= 48)
			{
				k = hitTurret(i, j) ? 3 : 2;
				break;
			}
			if(j <= 60)
			{
				if(hitSoldier(i, j))
				{
					this.levelHits++;
					k = 4;
				} else
				{
					k = hitTurret(i, j) ? 3 : 2;
				}
				break;
			}
			k = 1;
			if(hitSoldier(i, j))
			{
				this.levelHits++;
				k = 4;
			}
			break;
		}
		return k;
	}

	private boolean hitSoldier(int i, int j)
	{
		boolean flag;
		if(flag = this.game.enemies.checkHit(i, j))
			recordKill(0);
		return flag;
	}

	private boolean hitTurret(int i, int j)
	{
		return this.game.turretGroup.checkHit(i, j);
	}

	private boolean hitDrop(int i, int j)
	{
		return this.game.drop.checkTap(i, j);
	}

	private boolean hitGrenade(int i, int j)
	{
		return this.game.grenades.hitAny(i, j);
	}

	private void advanceTick()
	{
		// Tick wraps from 9999 to 0, and since 0 passes every mask below, the wrap can itself
		// spawn.
		if(this.tick >= 9999)
			this.tick = 0;
		else
			this.tick++;
		// Once the quota is met, spawning stops until canAdvanceLevel finds every pool cleared and
		// idle.
		if(this.levelHits >= 25 + this.level * 25)
		{
			if(canAdvanceLevel())
				startNextLevel();
		} else
		{
			// Higher levels spawn more often
			switch(this.level)
			{
			case 0: 
				// A mask of 0x3f is true every 64 ticks (about 5 s at 80 ms); 0x1f every 32, 0xf
				// every 16, 0x7f every 128 and 0xff every 256.
				if((this.tick & 0x3f) == 0)
					spendAmmo();
				break;

			case 1: 
				if((this.tick & 0x1f) == 0)
					spendAmmo();
				break;

			case 2: 
				if((this.tick & 0x1f) == 0)
					spendAmmo();
				if((this.tick & 0xff) == 0)
					dropBonus();
				break;

			case 3: 
				if((this.tick & 0x1f) == 0)
					spendAmmo();
				if((this.tick & 0x7f) == 0)
					dropBonus();
				break;

			case 4: 
				if((this.tick & 0xf) == 0)
					spendAmmo();
				if((this.tick & 0x7f) == 0)
					dropBonus();
				break;

			case 5: 
				if((this.tick & 0xf) == 0)
					spendAmmo();
				if((this.tick & 0x7f) == 0)
					dropBonus();
				break;

			case 6: 
			case 7: 
			case 8: 
			case 9: 
				if((this.tick & 0xf) == 0)
					spendAmmo();
				if((this.tick & 0x7f) == 0)
					dropBonus();
				break;
			}
		}
	}

	private void spendAmmo()
	{
		if(this.ammo > 0 && this.game.turretGroup.spawn())
			this.ammo--;
	}

	private void dropBonus()
	{
		if(this.pendingWaves > 0)
			this.game.plane.spawn(64);
	}

	private boolean canAdvanceLevel()
	{
		if(this.game.plane.state != 0)
			return false;
		if(this.game.drop.phase != 0)
			return false;
		if(!this.game.grenades.isIdle())
			return false;
		if(!this.game.turretGroup.allDead())
			return false;
		return this.game.enemies.isEmpty();
	}

	private void startNextLevel()
	{
		this.tick = 0;
		this.levelHits = 0;
		this.level++;
		// With integer division, level 1 gets 50 / 9 + 1 = 6 ammo and level 2 gets 75 / 9 + 1 = 9.
		this.ammo = (this.level + 1) * 25 / 9 + 1;
		this.pendingWaves = this.level - 1;
		changeState(4, 9);
	}

	final void endGame()
	{
		changeState(4, 10);
	}

	/**
	 * Kind 0 adds 10 points, kind 1 adds 40 and lowers pendingWaves, and kinds 2 and 3 add 5; any
	 * other kind changes nothing.
	 */
	final void recordKill(int kind)
	{
		switch(kind)
		{
		case 1: 
			this.pendingWaves--;
			this.planeCount++;
			this.score += 40;
			break;

		case 0: 
			this.soldierCount++;
			this.score += 10;
			break;

		case 2: 
			this.grenadeCount++;
			this.score += 5;
			break;

		case 3: 
			this.bombCount++;
			this.score += 5;
			break;

		default:
			break;
		}
	}

}
