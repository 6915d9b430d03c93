import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Checks that the chooser opens on the first cup, that locked cups are refused without leaving it,
 * and that the first cup opens the ladder.
 */
public class CupChooserIT extends Phone {
    @Test
    public void theFirstCupPlaysAndLockedOnesAreRefused() {
        toMenu();
        press(SELECT);
        untilState(24);
        assertEquals(1, num("difficultyChoice"));
        // Choosing a locked cup moves the choice but keeps the chooser on screen.
        press(RIGHT, SELECT);
        assertEquals(2, num("difficultyChoice"));
        press(RIGHT, SELECT);
        assertEquals(24, state());
        // The third RIGHT lands on a playable cup, tier 1.
        press(RIGHT, SELECT);
        untilState(17);
        assertEquals(1, num("difficultyTier"));
    }
}
