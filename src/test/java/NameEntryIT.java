import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Multi-tap on '2' cycles letters, so two taps give "b"; SOFT_LEFT deletes, a one-letter name is
 * refused, and "ad" is accepted.
 */
public class NameEntryIT extends Phone {
    @Test
    public void multiTapDeleteAndConfirmWithTwoLetters() {
        toNameEntry();
        press('2', '2');
        assertEquals("b", get("typedText"));
        press(SOFT_LEFT);
        assertEquals("", get("typedText"));
        press('2', SOFT_RIGHT);
        // Still on name entry: one letter is not enough.
        assertEquals(6, state());
        press('3', SOFT_RIGHT);
        untilState(8);
        assertEquals("ad", get("savedName"));
    }
}
