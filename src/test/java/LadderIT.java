import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Enters the first cup's ladder and checks its first step, its text and the block the first
 * question is drawn from.
 */
public class LadderIT extends Phone {
    @Test
    public void theLadderShowsTheStepAndGoesOnToItsQuestion() throws Exception {
        toMenu();
        press(SELECT);
        untilState(24);
        press(SELECT);
        untilState(17);
        until(() -> is("inputReady"));
        // The ladder starts at 16 and counts down as steps are won.
        assertEquals(16, num("currentLevel"));
        assertEquals(call("getString", 87), get("bottomText"));
        press(SELECT);
        untilAnswering();
        int id = num("questionLevel");
        // questionLevel holds the question's id; first-step ids lie in 1 to 121.
        assertTrue("a first step question comes from the easiest block", id >= 1 && id <= 121);
    }
}
