/**
 * A single enemy bomb that drifts down the screen, lands, and then keeps firing through the shared
 * ShotPool until it is hit. BombPool calls launch to start it and update once per tick, and state
 * picks the phase: 0 idle, 1 falling, 2 to 4 a landed wait, fire and recover cycle, 20 and 21 the
 * hit explosion. hitTest turns a hit into state 20, and when the explosion ends the bomb removes
 * itself from its pool by index, which the pool decrements as it compacts its array.
 */
final class Bomb
{
    int  posX;
    int  posY;
    int  velocityX;
    int  targetX;
    int  frame;
    int  state;
    int  zone;
    /**
     * Tick counter; launch does not reset it, and each phase change that needs a fresh count sets
     * it to 0.
     */
    int  timer = 0;

    ShotPool grenades;
    BombPool pool;
    /**
     * Slot in the pool's array, passed back to BombPool.remove when the explosion ends.
     */
    int  index;

    Bomb(ShotPool b, BombPool d)
    {
        pool = d;
        grenades = b;
        state = 0;
    }
   /**
    * The fall starts at height 60 directly over targetX, which is also the centre that the
    * sideways drift swings around.
    */
   final void launch(int targetX, int vel, int ind)
    {
      index = ind;
      this.targetX = targetX;
      posX = targetX;
      posY = 60;
      velocityX = vel;
      frame     = 0;
      zone      = 0;
      state = 1;
   }
   final void update()
    {
        switch(state)
        {
            case  0 : {
                        return;
                      }
            case  1 : {
                        timer++;
                        // Moves only one tick in four, so the bomb drops one pixel per four
                        // updates while frame still advances every update.
                        if((timer & 3)==0)
                        {
                            posY++;
                            // oscillate
                            posX = posX + velocityX;
                            // Reverses the drift once the bomb strays 30 or more from targetX or
                            // leaves 10 to 118; with targetX 50 and velocity 2 it turns back at
                            // 80, and a velocity of 0 never moves sideways.
                            if(Math.abs(posX-targetX) >= 30 || posX < 10 || posX > 118)
                                velocityX = -velocityX;
                        }
                        // internal animation
                        frame = (frame >= 3 ? 0 : frame + 1);

                        // ground has been reached
                        updateZone();
                        // Landing height 106 gives zone (106-60)/15 = 3, the largest hit box.
                        if(posY >= 106)
                        {
                            state = 2;
                            timer = 0;
                            return;
                        }
                        break;
                      }
            case  2 : {
                        // landed: wait, then move on to firing
                        if(timer > 10)
                        {
                            timer = 0;
                            state = 3;
                            frame = 7;
                            return;
                        }
                        timer++;
                        return;
                      }
            case  3 : {
                        // short wait before firing
                        if(timer > 8)
                        {
                            // If the ShotPool refuses the shot, state stays 3 with timer above 8,
                            // so fire is retried every tick until it succeeds.
                            fire();
                            return;
                        }
                        timer++;
                        return;
                      }
            case  4 : {
                        // After firing it waits 6 ticks and goes back to state 2, so a landed bomb
                        // repeats the wait, fire, recover cycle until it is hit.
                        if(timer > 5)
                        {
                            timer = 0;
                            state = 2;
                            frame = 3;
                            return;
                        }
                        timer++;
                        return;
                      }

            case 20 : {
                        frame = 4;
                        state = 21;
                        timer = 0;
                        return;
                      }
            case 21 : {
                        timer++;
                        // Frame steps from 4 to 6 on every other tick, and the bomb is freed on
                        // the next even tick after frame 6.
                        if((timer & 1)==0)
                        {
                            if(frame < 6)
                                frame++;
                            else
                            {
                                state = 0;
                                pool.remove(index);
                            }
                        }
                        break;
                      }

        }
    }
    /**
     * Only falling or landed bombs can be hit; a hit switches to state 20 to start the explosion,
     * and a repeat test during the explosion returns false.
     */
    final boolean hitTest(int x, int y)
   {
      boolean rv = false;
      switch(state)
      {
         case  1 :
         case  2 :
         case  3 :
         case  4 :
         {
            // The hit box grows with the zone and is centred above posY, the bomb's base.
            switch(zone)
            {
               case 0 :
               {
                  rv = overlaps(x, y, posX, (posY - 8), 4, 7);
                  break;
               }
               case 1 :
               {
                  rv = overlaps(x, y, posX, (posY - 10), 5, 9);
                  break;
               }
               case 2 :
               {
                  rv = overlaps(x, y, posX, (posY - 11), 6, 10);
                  break;
               }
               case 3 :
               {
                  rv = overlaps(x, y, posX, (posY - 14), 7, 13);
                  break;
               }
            }
            break;
         }
      }
      if(rv == true)
      {
            state = 20;
      }
      return rv;
   }
    private static boolean overlaps(int x, int y, int tx, int ty, int dx,
                                   int dy)
   {
      // Returns whether (x, y) lies within dx, dy of (tx, ty)
      boolean rv = false;
      if(Math.abs(x - tx) <= dx)
      {
         if(Math.abs(y - ty) <= dy)
         {
            rv = true;
         }
      }
      return rv;
   }
    private void updateZone()
   {
      // Depending on what its height is, adjusts it height zone
      zone = (posY - 60)/15;
      if(zone < 0)
      {
         zone = 0;
      }
      if(zone > 3)
      {
         zone = 3;
      }
   }
    private void fire()
   {
      if(grenades.fire(posX, (posY - 26)))
      {
         timer = 0;
         state = 4;
         frame = 8;
      }
   }
}
