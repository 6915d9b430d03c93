import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * On a first start, the how-to text needs a key press before SELECT leads on, and name entry then
 * opens with no saved game.
 */
public class FirstRunIT extends Phone {
    @Test
    public void theIntroAndTheHowToTextLeadToNameEntry() {
        start();
        until(() -> state() == 23 && num("previousState") == 26);
        press(SOFT_LEFT);
        untilState(7);
        assertFalse(is("helpDismissed"));
        // '5' dismisses the help and renders the text, but the screen stays in state 7 until
        // SELECT.
        press('5');
        until(() -> is("helpDismissed") && is("textRendered"));
        assertEquals(7, state());
        press(SELECT);
        untilState(6);
        assertFalse(is("hasSavedGame"));
    }
}
