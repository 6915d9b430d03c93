import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * After one right answer, toggles sound in the options, declines and then confirms a new player,
 * and checks that the saved step, menu label and prize are reset.
 */
public class OptionsIT extends Phone {
    @Test
    public void soundTogglesAndANewPlayerErasesProgressAfterConfirming() throws Exception {
        toMenu();
        toQuestion();
        answer(true);
        untilState(17);
        press(SOFT_LEFT);
        untilState(8);
        // A saved game turns the first item into 90; the options level shows 98 first.
        assertEquals(90, ((int[]) get("menuItems"))[0]);
        press(RIGHT, RIGHT, RIGHT, SELECT);
        assertEquals(98, ((int[]) get("menuItems"))[0]);
        press(SELECT);
        // Sound starts off, so the first SELECT turns it on and the second turns it off.
        assertTrue(is("soundEnabled"));
        press(SELECT);
        assertFalse(is("soundEnabled"));
        press(RIGHT, SELECT);
        untilState(23);
        // A new player asks string 51; declining keeps the step at 15.
        assertEquals(call("getString", 51), get("dialogText"));
        press(SOFT_LEFT);
        untilState(8);
        assertEquals(15, num("currentLevel"));
        press(SELECT);
        untilState(23);
        press(SELECT);
        untilState(6);
        press(SOFT_LEFT);
        untilState(8);
        // Confirming erases progress: level 16, item 89 and a zero prize.
        assertEquals(16, num("currentLevel"));
        assertEquals(89, ((int[]) get("menuItems"))[0]);
        assertEquals(0L, get("prizeMoney"));
    }
}
