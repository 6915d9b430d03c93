import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Help opens from the fourth menu item, pages forward with SELECT up to page 5, back with LEFT,
 * and leaves with SOFT_RIGHT.
 */
public class HelpIT extends Phone {
    @Test
    public void sixPagesForwardAndBackThenBackToTheMenu() {
        toMenu();
        press(RIGHT, RIGHT, RIGHT, SELECT);
        untilState(10);
        for (int page = 1; page < 6; page++) {
            press(SELECT);
            assertEquals(page, num("helpPage"));
        }
        press(LEFT);
        assertEquals(4, num("helpPage"));
        // RIGHT returns to page 5 before SOFT_RIGHT leaves.
        press(RIGHT, SOFT_RIGHT);
        untilState(8);
    }
}
