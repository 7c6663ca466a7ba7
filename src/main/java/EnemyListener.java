/**
 * Runs a single moving target through numbered phases. start, accepted only in idle phase 0,
 * begins phase 1 at column x with travel 2 * y. Each update adds a step that grows by one, so
 * movement speeds up until travel passes 400; then loseLife is called and a 6-update phase 2
 * follows. checkTap compares a point with (targetX, travel / 2) within 3 across and 7 down. A hit
 * scores recordKill(2) and runs a 10-update phase 3.
 */
final class EnemyListener
{
	int				targetX;
	int				travel; 
	int				step;
	int				phase;
	int				frames;
	GameController controller;

	
	EnemyListener()
	{
		this.phase = 0;
		this.frames = 0;
	}

	final void start(int x, int y)
	{
		if(this.phase == 0)
		{
			this.targetX = x;
			this.travel = 2 * y;
			this.phase = 1;
			this.step = 1;
			this.frames = 0;
		}
	}

	final void update()
	{
		switch(this.phase)
		{
		case 1: 
			if(this.travel > 400) 
			{
				this.phase = 2;
				this.controller.loseLife();
			}
			else
				this.travel += this.step;
			this.step++;
			break;

		case 2: 
			if(this.frames < 6)
				this.frames++;
			else
				this.phase = 0;
			break;

		case 3: 
			if(this.frames < 10)
				this.frames++;
			else
				this.phase = 0;
			break;

		case 0: 
		default:
			
			break;
		}
	}

	final boolean checkTap(int x, int y)
	{
		if(this.phase != 1) 
		{
			return false;
		}
		else
		{
			if(isNear(x, y, this.targetX, this.travel >> 1, 3, 7))
			{
				this.phase = 3;
				this.frames = 0;
				this.controller.loop.recordKill(2);
				return true;
			} else
			{
				return false;
			}
		}
	}

	
	private static boolean isNear(int ax, int ay, int bx, int by, int hw, int hh)
	{
		boolean near = false;
		if(Math.abs(ax - bx) <= hw && Math.abs(ay - by) <= hh)
			near = true;
		return near;
	}

}
