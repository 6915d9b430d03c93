import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Checks that the main menu's six items wrap both ways and that each item opens its screen and
 * comes back.
 */
public class MainMenuIT extends Phone {
    @Test
    public void itemsCycleAndEachOpens() throws Exception {
        toMenu();
        // The array is read once; the cursor indexes it after moving.
        int[] items = (int[]) get("menuItems");
        assertEquals(6, num("menuItemCount"));
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        // Six RIGHTs go round the six items to 0, and LEFT from 0 wraps to 5.
        assertEquals(0, num("menuCursor"));
        press(LEFT);
        assertEquals(5, num("menuCursor"));
        press(RIGHT);
        // Item 0 reads 89 when no game is saved.
        assertEquals(89, items[num("menuCursor")]);
        press(SELECT);
        untilState(24);
        press(SOFT_LEFT);
        untilState(8);
        press(RIGHT, SELECT);
        untilState(23);
        // The second item opens a dialog with string 140.
        assertEquals(call("getString", 140), get("dialogText"));
        close();
        press(RIGHT, SELECT);
        // This item opens a second menu level, and SOFT_LEFT returns to level 0.
        assertEquals(1, num("currentMenu"));
        press(SOFT_LEFT);
        assertEquals(0, num("currentMenu"));
        press(RIGHT, RIGHT, RIGHT, SELECT);
        untilState(10);
        press(SOFT_LEFT);
        untilState(8);
        press(RIGHT, SELECT);
        untilState(9);
        press(SOFT_LEFT);
        untilState(8);
        press(LEFT, SELECT);
        untilState(23);
        assertEquals(call("getString", 50), get("dialogText"));
        press(SOFT_LEFT);
        untilState(8);
    }
}
