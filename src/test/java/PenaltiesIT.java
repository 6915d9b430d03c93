import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Plays shootouts until one goes to sudden death, and checks that a held shot stops the aim meter
 * early.
 */
public class PenaltiesIT extends Phone {
    @Test
    public void fiveShotsEachWithTheScoreKeptSuddenDeathOnADrawAndTheResultShown() throws Exception {
        boolean suddenDeath = false;
        // Outcomes vary, so up to 40 shootouts are tried before one must have passed ten presses.
        for (int match = 0; match < 40 && !suddenDeath; match++) {
            toPenalties();
            boolean won = shootout();
            untilState(8);
            // Five presses each make ten, and sudden death adds them in pairs.
            assertTrue(shots >= 10 && shots % 2 == 0);
            // The final message holds string 73 after a win and string 74 after a loss.
            assertTrue(result, result.contains((String) call("getString", won ? 73 : 74)));
            suddenDeath = shots > 10;
            // toPenalties starts with RIGHT from the menu, so LEFT first moves the cursor back one
            // item.
            press(LEFT);
        }
        assertTrue("no shootout went to sudden death", suddenDeath);
    }

    @Test
    public void aShotHeldForAMomentStopsTheMeterBelowItsTop() throws Exception {
        toPenalties();
        while (true) {
            // Closes dialogs until the first kick is ready with the home intro shown.
            until(() -> is("inputReady") && (state() == 23 || state() == 21 && num("kickIndex") == -1
                    && is("homeIntroShown")));
            if (state() == 21) {
                break;
            }
            close();
        }
        // Raw press and release with a pause between: press() would release at once.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed('1');
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased('1');
        between(() -> {
            assertFalse(is("aimLocked"));
            // The kick has begun while the meter is unlocked and below stage 5.
            assertTrue("aimStage " + num("aimStage"), num("kickIndex") > 0 && num("aimStage") < 5);
        });
    }

    // From the start, or the main menu, to a penalty shootout.
    static void toPenalties() throws Exception {
        // Only on a fresh emulator: goes through to the menu and sets the static trophyEarned so
        // the shootout item is open.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            toMenu();
            set("trophyEarned", true);
        }
        press(RIGHT, SELECT);
        untilShootout();
    }
}
