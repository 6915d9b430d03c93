/*
 * Spends a lifeline, wins a step, leaves through the confirmed exit and relaunches, then checks
 * that the first menu item resumes at the same step, prize and spent lifeline.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ContinueIT extends Phone {
    @Test
    public void continueAfterARestartResumesTheSavedStepPrizeAndLifelines() throws Exception {
        toMenu();
        toQuestion();
        // '3' then SELECT spends lifeline 0, which must still be spent after the relaunch.
        press('3', SELECT);
        answer(true);
        untilState(17);
        long prize = (Long) get("prizeMoney");
        press(SOFT_LEFT);
        untilState(8);
        press(LEFT, SELECT);
        untilState(23);
        press(SELECT);
        relaunch();
        // The first item reads 90 only once a game is saved.
        assertEquals(90, ((int[]) get("menuItems"))[0]);
        press(SELECT);
        untilState(17);
        // Level 16 is the first step, so 15 is the step after one right answer.
        assertEquals(15, num("currentLevel"));
        assertEquals(prize, get("prizeMoney"));
        assertFalse(((boolean[]) get("lifelineAvailable"))[0]);
        press(SELECT);
        untilAnswering();
    }
}
