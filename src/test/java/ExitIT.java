import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Declines the exit prompt once, confirms it the second time, and finds the name saved after the
 * relaunch.
 */
public class ExitIT extends Phone {
    @Test
    public void exitAsksFirstThenDestroysTheMidletWithTheGameSaved() {
        toMenu();
        press(LEFT, SELECT);
        untilState(23);
        // SOFT_LEFT declines, back to the main menu.
        press(SOFT_LEFT);
        untilState(8);
        press(SELECT);
        untilState(23);
        press(SELECT);
        relaunch();
        assertEquals("ad", get("savedName"));
    }
}
