import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Checks the in-game menu from a question: continue, the sound toggle, and main menu and exit,
 * each declined once through its confirmation before going through.
 */
public class GameMenuIT extends Phone {
    @Test
    public void continueSoundMainMenuAndExitWithTheirConfirmations() throws Exception {
        toMenu();
        toQuestion();
        press(SOFT_LEFT);
        // SOFT_LEFT opens the in-game menu as subState 6; SELECT on its first item goes back to
        // answering.
        assertEquals(6, num("subState"));
        press(SELECT);
        assertEquals(0, num("subState"));
        press(SOFT_LEFT, RIGHT, SELECT);
        // Sound starts off, so one toggle turns it on.
        assertTrue(is("soundEnabled"));
        press(SOFT_LEFT, RIGHT, RIGHT, SELECT);
        untilState(23);
        // The main-menu item asks string 52, and SOFT_LEFT declines it.
        assertEquals(call("getString", 52), get("dialogText"));
        press(SOFT_LEFT);
        untilState(5);
        press(SOFT_LEFT, LEFT, SELECT);
        untilState(23);
        // LEFT from the first item reaches the exit question, string 50, the same one the main
        // menu's exit asks.
        assertEquals(call("getString", 50), get("dialogText"));
        press(SOFT_LEFT);
        untilState(5);
        press(SOFT_LEFT, RIGHT, RIGHT, SELECT);
        untilState(23);
        press(SELECT);
        untilState(8);
        toQuestion();
        press(SOFT_LEFT, LEFT, SELECT);
        untilState(23);
        press(SELECT);
        relaunch();
    }
}
