/**
 * Used as a structure for the defensive turret guns that come down from the air.
 */
final  class Turret
{
    /** bombs left to drop; a turret drops up to 9 bombs. */
    int ammo;
    int posX;
    int posY;

    /** current state, 0 (inactive) to 7. */
    int state;

    /** drawing pose; also selects the hit boxes. */
    int pose;
    int targetX;
    int gunFrame;

    /** entry slot, 0 to 3; selects the side the turret comes in from. */
    int slot;

    /** Pool the turret drops its bombs into. See bombPool class for more.*/
    BombPool pool;
    int timer = 0;

/**
 * Configures the turret. Also sets its state to the inactive state
 */
    Turret(TurretGroup p, BombPool d)
   {
      state = 0;
      pool = d;
   }

/**
 * See comments below for the explanation of various state split or code logical flow of the turret.
 */
    final void update()
    {
        switch(state)
        {
            case 0 : {
                        return;
                      }
            // moving state
                      // until the turret reaches its target position.
            case 1 : {
                        moveTowardTarget();
                        return;
                      }
            // short wait, then change pose
            case 2 : {
                        if(timer < 3)
                            timer++;
                        else
                        {
                            state = 3;
                            pose = 2;
                            timer = 0;
                        }
                        return;
                      }
            case 3 : {
                        if(timer < 5)
                            timer++;
                        else
                            state = 4;
                        return;
                      }
            // descend to the ground line
            case 4 : {
                        if(posY >= 56)
                        {
                            state = 5;
                            pose = 6;
                            timer = 0;
                            return;
                        }
                        posY++;
                        return;
                      }
            // fire until the ammo runs out
            case 5 : {
                        tryFire();
                        return;
                      }
            // rise, then leave the screen sideways
            case 6 : {
                        // The turret rises until y 55 - slot*6, the height it started at, before
                        // leaving sideways.
                        if(posY <= (55 - slot * 6))
                        {
                            state = 7;
                            switch(slot)
                            {
                               // Slots 0 and 2 came in from the left and leave to the left, facing
                               // pose 4; slots 1 and 3 leave to the right.
                               case 0 :
                               case 2 :
                                  pose = 4;
                                  break;
                               case 1 :
                               case 3 :
                                  pose = 0;
                               // The fall-through to default returns early, so for slots 1 and 3
                               // the outer return and the later break are only reached by slots 0
                               // and 2.
                               default:
                                   return;
                            }

                            return;
                        }

                        posY--;
                        return;
                      }
            case 7 : {
                        // The turret moves only while its x is within -30 to 206, then goes
                        // inactive. A slot other than 0 to 3 leaves its x unchanged, so it would
                        // stay in state 7.
                        if(posX >= -30 && posX <= 206)
                        {

                            switch(slot)

                            {
                               case 0 :
                               case 2 :
                                  pose = 4;
                                  posX--;
                                  break;
                               case 1 :
                               case 3 :
                                  // Slots 1 and 3 fall through to the return here, skipping the
                                  // break below, but their movement has already been applied.
                                  pose = 0;
                                  posX++;
                               default:
                                   return;

                            }

                            break;

                        }
                        state = 0;
                        return;
                      }
        }
    }

/**
 * Places the turret at its entry position and starts it moving in.
 *
 * @param index int - an index where turret comes from.
 */
    final void setup(int index)
   {
      slot = index;
      switch(slot)
      {
         case 0 :
            posX = -29;
            pose = 0;
            gunFrame = 0;
            break;
         case 1 :
            posX = 157;
            pose = 4;
            gunFrame = 3;
            break;
         case 2 :
            posX = -29;
            pose = 0;
            gunFrame = 1;
            break;
         case 3 :
            posX = 157;
            pose = 4;
            gunFrame = 2;
            break;
      }
      // Each entry slot is given its own target x. Example: gunFrame 3 gives 30+75=105.
      targetX = 30 + gunFrame * 25;
      // Later slots start higher. Example: slot 2 gives 95-12-40=43.
      posY = 95 - slot * 6 - 40;
      state = 1;
      ammo = 9;
      timer = 0;
   }
    private void moveTowardTarget()
   {
   // move sideways toward the target position, then change pose
   // and go to the next state.
      if(Math.abs(posX - targetX) > 2)
      {
         if(posX > targetX)
         {
            posX--;
         }
         else
         {
            posX++;
         }
         return;
      }
      // Moves the pose one step toward facing forward: 0 becomes 1 and 4 becomes 5.
      pose++;
      state = 2;
   }
    private void tryFire()
    {
        // tick counter, wrapped so it stays small.
        timer = (timer >= 999 ? 0 : timer + 1);


      // only try to fire every 4 ticks
      if((timer & 3)==0)
      {
         // the bomb pool may refuse the bomb when it is full
         if(pool.drop(posX - 14 + ammo % 3 * 10))
         {
               // Ammo is counted only for bombs the pool accepts, so a full pool delays the turret
               // but never costs a bomb.
               ammo--;
               if(ammo == 0)
               {
                  state = 6;
                  pose = 3;
                  timer = 0;
               }
         }
      }
   }
   final boolean hitTest(int x, int y)
    {
      boolean rv = false;
      switch(pose)

      {
         case 0 :
         {

                  // Each pose uses two boxes; poses 0 and 5, and poses 1 and 4, are mirror images
                  // around posX.
                  if(overlaps(x, y, (posX - 21), (posY - 18), 5, 8) ||
                     overlaps(x, y, posX, (posY - 8), 25, 8))

                     rv = true;
                  return rv;

         }
         case 1 :
         {
                  if(overlaps(x, y, (posX - 16), (posY - 16), 7, 12) ||
                     overlaps(x, y, (posX + 5), (posY - 11), 18, 10))

                     rv = true;
                  return rv;

         }
         case 2 :
         {
                  if(overlaps(x, y, posX, (posY - 11), 18, 11) ||
                     overlaps(x, y, (posX + 1), (posY - 25), 7, 5))
                     rv = true;
                  return rv;
         }
         case 3 :
         {
            if(overlaps(x, y, (posX + 1), (posY - 8), 17, 13) ||
                     overlaps(x, y, (posX + 1), (posY - 25), 7, 5))
                     rv = true;
                  return rv;
         }

         case 4 :
         {
                  if(overlaps(x, y, (posX + 16), (posY - 16), 7, 12) ||
                     overlaps(x, y, (posX - 5), (posY - 11), 18, 10))

                     rv = true;
                  return rv;

         }
       case 5 :
         {
            if(overlaps(x, y, (posX + 21), (posY - 18), 5, 8) ||
                     overlaps(x, y, posX, (posY - 8), 25, 8))

                     rv = true;
                  return rv;

         }
      }
      // Poses outside 0 to 5, such as 6, match no case, so a turret in that pose can never be hit.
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
}
