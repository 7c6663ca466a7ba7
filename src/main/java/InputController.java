/**
 * Turns key presses into a held movement direction and a trigger that reports the current position
 * to the controller. Key-down stores a direction in mode and key-up clears it; each tick moves the
 * position one step in that direction inside fixed bounds and advances the trigger phase. While
 * ready stays true, a tick at phase 0 fires by itself, so controller must be assigned before the
 * first tick.
 */
final class InputController {

    GameController controller;

    int posX = 50;
    int posY = 48;
    int phase;
    int mode;
    boolean ready = true;
    int lives = 7;

    InputController() {
        phase = 0;
        mode = 0;
    }

    final void tick() {
        switch (phase) {
            case 0:
                if (ready) {
                    start();
                }
                break;

            case 2:
                phase++;
                break;

            case 3:
                phase = 0;
                break;
        }

        switch (mode) {
            case 1:
                // A step that would leave the range is undone, so from 50 moving left stops at 2
                // and moving right stops at 126, never reaching 0 or 128.
                posX -= 4;
                if (posX < 0) {
                    posX += 4;
                }
                break;

            case 2:
                posX += 4;
                if (posX > 128) {
                    posX -= 4;
                }
                break;

            case 3:
                // Likewise posY from 48 stops at 27 going up and at 105 going down.
                posY -= 3;
                if (posY < 25) {
                    posY += 3;
                }
                break;

            case 4:
                posY += 3;
                if (posY > 106) {
                    posY -= 3;
                }
                break;

            default:
                break;
        }
    }

    final void onKeyDown(int key) {
        switch (key) {
            case 2:  // UP
            case 11:
                mode = 3;
                break;

            case 4:  // LEFT
            case 13:
                mode = 1;
                break;

            case 5:  // FIRE
            case 10:
                if (!ready) {
                    if (phase != 0) {
                        break;
                    }
                    start();
                }
                break;

            case 6:  // RIGHT
            case 14:
                mode = 2;
                break;

            case 8:  // DOWN
            case 12:
                mode = 4;
                break;

            case 16:
            case 18:
                controller.togglePause();
        }
    }

    final void onKeyUp(int key) {
        switch (key) {
            case 2:  // UP
            case 4:  // LEFT
            case 6:  // RIGHT
            case 8:  // DOWN
            case 11:
            case 12:
            case 13:
            case 14:
                // Any direction release clears mode, so holding left, pressing right and then
                // releasing left stops movement even though right is still held.
                mode = 0;
                break;

            // Key codes 15 and 17, the left soft key, open the in-game menu on release; 16 and 18
            // pause on key-down.
            case 15:
            case 17:
                controller.setMenuMode(false);
        }
    }

    private void start() {
        phase = 1;
        controller.handleHit(posX, posY);
    }
}
