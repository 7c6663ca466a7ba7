/**
 * Shows the outcome of the player's last shot at the point it was fired at, for a few updates.
 * The outcome is one of GameLoop.pickOutcome's codes: 1 and 2 a miss into the ground, 3 a hit that
 * does not kill, 4 a hit or a miss in the air, 5 the plane destroyed. Its first update moves the gun
 * on to phase 2, so InputController.tick runs 2, 3, 0 and can fire again.
 */
final class ShotEffect
{
    int x;
    int y;
    int outcome;
    /** 0 while nothing is shown, then 1 to 3. */
    int frame;

    InputController input;

    ShotEffect(InputController input)
    {
        this.input = input;
        frame = 0;
    }

    final void fire(int x, int y, int outcome)
    {
        this.x = x;
        this.y = y;
        this.outcome = outcome;
        frame = 1;
    }

    final void updateAll()
    {
        if(frame == 0)
            return;
        if(frame == 1)
            input.phase = 2;
        frame = (frame < 3 ? frame + 1 : 0);
    }
}
