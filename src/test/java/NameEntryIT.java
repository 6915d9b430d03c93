import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NameEntryIT extends Phone {
    @Test
    public void multiTapDeleteAndConfirmWithTwoLetters() {
        start();
        until(() -> state() == 23 && num("previousState") == 26);
        press(SOFT_LEFT);
        untilState(7);
        press(SELECT, SELECT);
        untilState(6);
        press('2', '2');
        assertEquals("b", get("typedText"));
        press(SOFT_LEFT);
        assertEquals("", get("typedText"));
        press('2', SOFT_RIGHT);
        assertEquals(6, state());
        press('3', SOFT_RIGHT);
        untilState(8);
        assertEquals("ad", get("savedName"));
    }
}
