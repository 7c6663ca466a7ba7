/**
 * Keeps four reusable shots that charge, fly along a falling arc and then play a landing or hit
 * animation before freeing their slot. fire claims the first free slot, updateAll advances every
 * busy one each tick, and hitAny tests a point against the shots until one collides. A shot that
 * falls past the bottom calls the controller's loseLife, and a collision records a kill through
 * the controller's loop, so controller must be set before shots fly.
 */
final class ShotPool {

    static final class Shot {

        int x;
        int y;
        int velocity;
        // state: 0=inactive, 1=charging, 2=flying, 3=landed, 4=hit
        int state;
        // phase: animation frame index
        int phase;
        // timer: tick counter driving the charge delay and flight animation
        int timer;

        private final ShotPool owner;

        Shot(ShotPool owner) {
            this.owner = owner;
            timer = 0;
        }

        /**
         * Resets velocity, phase and timer on each launch because the object is reused; the
         * flight counts timer up, so a reused slot would otherwise skip its charge.
         */
        final void launch(int x, int y) {
            this.x = x;
            this.y = y;
            phase = 0;
            state = 1;
            velocity = 1;
            timer = 0;
        }

        final void advance() {
            switch (state) {
                case 0:
                    return;

                case 1:
                    timer++;
                    // The sixth charging advance brings timer to 6 and switches to flight, which
                    // first moves on the seventh.
                    if (timer > 5) {
                        phase = 1;
                        state = 2;
                        timer = 0;
                    }
                    return;

                case 2:
                    phase = (timer % 3) + 1;
                    timer++;
                    // x steps 2 toward 88 and then swings across it, so a shot at 90 alternates
                    // 88, 90, 88.
                    if (x > 88) {
                        x -= 2;
                    } else {
                        x += 2;
                    }
                    if (y > 208) {
                        state = 3;
                        phase = 0;
                        owner.controller.loseLife();
                        return;
                    }
                    // The drop grows by half the velocity, rounded down: the first four flight
                    // ticks add 0, 1, 1 and 2, so y grows by 4.
                    y += velocity >> 1;
                    velocity++;
                    return;

                case 3:
                    // A landed shot shows phases 1 to 6 and is freed on the next advance; a hit
                    // one runs to 8 the same way.
                    if (phase < 6) {
                        phase++;
                        return;
                    } else {
                        state = 0;
                    }
                    break;

                case 4:
                    if (phase < 8) {
                        phase++;
                        return;
                    } else {
                        state = 0;
                    }
                    break;
            }
        }

        final boolean collides(int px, int py) {
            boolean hit = false;

            // Only charging or flying shots can collide, and the boxes follow the animation frame;
            // a landed or already hit shot returns false.
            switch (state) {
                case 1:
                case 2:
                    switch (phase) {
                        case 0:
                            hit = overlaps(px, py, x + 2, y - 4, 3, 3)
                                || overlaps(px, py, x, y + 2, 5, 5);
                            break;
                        case 1:
                            hit = overlaps(px, py, x, y, 4, 4);
                            break;
                        case 2:
                            hit = overlaps(px, py, x + 3, y - 5, 6, 6)
                                || overlaps(px, py, x - 4, y + 6, 5, 5);
                            break;
                        case 3:
                            hit = overlaps(px, py, x + 4, y - 6, 5, 5)
                                || overlaps(px, py, x - 3, y + 5, 6, 6);
                            break;
                    }
                    break;
            }

            if (hit) {
                state = 4;
                phase = 0;
                owner.controller.loop.recordKill(3);
            }

            return hit;
        }
    } // end Shot

    Shot[] shots = new Shot[4];
    GameController controller;

    ShotPool() {
        for (int i = 0; i < 4; i++) {
            shots[i] = new Shot(this);
        }
    }

    final void updateAll() {
        for (int i = 0; i < 4; i++) {
            if (shots[i].state != 0) {
                shots[i].advance();
            }
        }
    }

    final boolean fire(int x, int y) {
        boolean fired = false;
        for (int i = 0; i < 4; i++) {
            if (shots[i].state != 0) {
                continue;
            }
            shots[i].launch(x, y);
            fired = true;
            // stop after the first free slot
            i = 999;
        }
        // Returns false with no change when all four slots are busy.
        return fired;
    }

    final boolean isIdle() {
        for (int i = 0; i < 4; i++) {
            if (shots[i].state != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Boxes are inclusive half-extents around the centre: with half-width 4, offsets -4 through 4
     * count.
     */
    static boolean overlaps(int ax, int ay, int bx, int by, int hw, int hh) {
        boolean hit = false;
        if (Math.abs(ax - bx) <= hw && Math.abs(ay - by) <= hh) {
            hit = true;
        }
        return hit;
    }

    final boolean hitAny(int px, int py) {
        boolean hit = false;

        for (int i = 0; i < 4; i++) {
            if (shots[i].state != 0) {
                // Only the first colliding shot is marked hit and counted; later shots that
                // overlap the same point are left untouched.
                hit = shots[i].collides(px, py);
            }
            if (hit) {
                // stop after the first hit
                i = 999;
            }
        }

        return hit;
    }
}
