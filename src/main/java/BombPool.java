import java.util.Random;

/**
 * Manages a pool of falling enemy bombs, and their collisions with the player's shots.
 * Works with Bombs in a similar fashion as TurretGroup works with Turrets.
 */
final class BombPool
{

    /** The number of bombs currently in use*/
    int count = 0;

    Random rand;

    /** the instance of shotpool for which the bomb should refer to*/
    ShotPool grenades;

    /** The array of bomb instances, active ones first*/
    Bomb bombs[];



    BombPool(ShotPool b)
    {
        grenades = b;
        rand = new Random();
        bombs = new Bomb[30];
        for(int i = 0; i < bombs.length; i++)
            bombs[i] = new Bomb(grenades,this);
    }
   final void updateAll()
   {
      // Update all of the bombs.
      for(int i = (bombs.length - 1); i >= 0; i--)
      {
         bombs[i].update();
      }
   }
    final boolean drop(int targetX)
    {
      boolean rv = false;
      // If the bomb pool can accept any more bombs, launch one from
      // the position specified. If not, return false to indicate
      // that the bomb launch was a failure.
      if(count <= (bombs.length - 1))
      {
         // Java's % keeps the sign, so the sideways speed is -2 to 2.
         bombs[count].launch(targetX, rand.nextInt()%3, count);
         count++;
         rv = true;
      }
      return rv;
    }
    final void remove(int index)
    {
      // Removes the bomb at the given index and compacts the array.
      for(int i = index; i < (bombs.length - 1); i++)
      {
         bombs[i] = bombs[i + 1];
         bombs[i].index = bombs[i].index - 1;
      }
      // A fresh inactive Bomb fills the end, so no two slots share a Bomb object.
      bombs[bombs.length - 1] = new Bomb(grenades,this);
      count = count - 1;
   }
    final boolean checkHit(int x, int y)
    {
      boolean rv = false;
      // Check to see if the point specified intersects any active bomb,
      // stopping at the first one hit.
        for(int i = 0; i < bombs.length; i++)
        {
            if(bombs[i].state != 0)
                 rv = bombs[i].hitTest(x, y);
            if(rv == true)
               i = 999;
        }
      return rv;
    }
    final boolean isEmpty()
    {
    for(int i = bombs.length-1 ; i >= 0; i--)
        if(bombs[i].state != 0)
        return false;
    return true;
    }



}
