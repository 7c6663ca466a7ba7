/**
 * Used to manage a group of defensive turrets. The
 * description of various state of the turret is found on turret class.
 */
final class TurretGroup
{
/**
 * Array of turrets. Four turrets are used per turret group.
 */
    Turret turrets[];

TurretGroup(BombPool b)
{
   turrets = new Turret[4];

   // Creates the individual component turrets.
   for(int i = 0; i < 4; i++)
   {
        turrets[i] = new Turret(this, b);
    }
}

   final void updateAll()
   {
      // Updates all active Turret in the sequence.
      for(int i = 0; i < 4; i++)
      {
         turrets[i].update();
      }
   }
   final boolean spawn()
    {
        boolean rv = false;
        for(int i = 0; i < 4; i++)
        {
            if(turrets[i].state == 0)
            {
                // Starts only the first inactive turret; its index becomes its entry slot, and the
                // 999 ends the loop.
                turrets[i].setup(i);
                rv = true;
                i = 999;
            }
        }
    return rv;
   }
   final boolean checkHit(int x, int y)
   {
      // Checks if a point on the screen impacts any of the Turrets
      // in this group, ignoring inactive Turrets. Works from the last
      // turret to the first.
      boolean rv = false;
      for(int i = (turrets.length - 1); i >= 0; i--)
      {
         if(turrets[i].state != 0)
         {
            // The hit test runs only on active turrets; a hit stops the scan so rv stays true.
            rv = turrets[i].hitTest(x, y);
         }
         if(rv == true)
         {
            i = -1;
         }
      }
      return rv;
   }
   final boolean allDead()
   {
      // returns if the group is completely dead or not.
      boolean rv = true;
      for(int i = 0; i < 4; i++)
      {
         // A turret counts as dead only when it is back in state 0, after it has left the screen.
         if(turrets[i].state != 0)
         {
            rv = false;
         }
      }
      return rv;
   }
}
