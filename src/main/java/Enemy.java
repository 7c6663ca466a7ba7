/**
 * Moves one enemy from idle through a descent and a climb, and scores point hits against it. spawn
 * acts only when idle; each update steps the position, sets the size tier from depth on the way
 * down and calls the listener once at the turn; tryHit tests tier-sized boxes and spends health
 * that outlives a spawn.
 */
final class Enemy {

    int x;
    int y;
    int tier;
    int state;
    int health = 8;

    EnemyListener listener;

    Enemy(EnemyListener l) {
        listener = l;
        state = 0;
    }

    final void spawn(int ex) {
        if (state != 0) {
            return;
        }
        x = ex;
        y = 0;
        tier = 0;
        state = 1;
        // Health is refilled only when a kill left it at zero, so damage taken by an enemy that
        // climbed away carries into its next spawn.
        if (health == 0) {
            health = 8;
        }
    }

    final void update() {
        switch (state) {
            case 0:
                return;

            case 1:
                chooseTier();
                // From y=0 the 62nd update sees y=61 and turns back, with chooseTier already at
                // tier 2.
                if (y > 60) {
                    state = 2;
                    listener.start(x, y);
                    return;
                } else {
                    y++;
                }
                return;

            case 2:
                if (y < 0) {
                    state = 0;
                } else {
                    y -= 2;
                }
        }
    }

    private void chooseTier() {
        if (y < 20) {
            tier = 0;
        } else if (y < 50) {
            tier = 1;
        } else {
            tier = 2;
        }
    }

    final int tryHit(int px, int py) {
        if (state == 0) {
            return 0;
        }

        int hit = 0;

        switch (tier) {
            case 0:
                if (overlaps(px, py, x, y + 1, 16, 2)
                    || overlaps(px, py, x, y, 3, 5)) {
                    hit = 1;
                }
                break;

            case 1:
                if (overlaps(px, py, x, y + 2, 32, 3)
                    || overlaps(px, py, x, y + 1, 5, 8)) {
                    hit = 1;
                }
                break;

            case 2:
                if (overlaps(px, py, x, y + 4, 49, 3)
                    || overlaps(px, py, x, y + 2, 7, 12)) {
                    hit = 1;
                }
                break;

            default:
                break;
        }

        // Returns 0 for a miss, 3 for a hit it survives and 5 for the killing hit, which also
        // idles it.
        if (hit == 1) {
            health--;
            if (health <= 0) {
                state = 0;
                return 5;
            } else {
                return 3;
            }
        } else {
            return 0;
        }
    }

    private static boolean overlaps(int ax, int ay, int bx, int by, int hw, int hh) {
        boolean hit = false;
        if (Math.abs(ax - bx) <= hw && Math.abs(ay - by) <= hh) {
            hit = true;
        }
        return hit;
    }
}
