import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Uses each of the three lifelines once, one per question, checking what each leaves behind and
 * that '3' skips the spent ones.
 */
public class LifelinesIT extends Phone {
    @Test
    public void fiftyFiftyHidesTwoWrongAnswersAndCoachAndFansServeOnce() {
        toMenu();
        toQuestion();
        // '3' moves the cursor to the first lifeline still unused; 1 to 4 are answers and 5 to 7
        // are lifelines.
        press('3', SELECT);
        int[] hidden = (int[]) get("wrongOptions");
        assertNotEquals(hidden[0], hidden[1]);
        assertNotEquals(num("correctOption"), hidden[0]);
        assertNotEquals(num("correctOption"), hidden[1]);
        // The two hidden answers are distinct, wrong, and numbered from 1.
        assertTrue(hidden[0] > 0 && hidden[1] > 0);
        answer(true);
        nextQuestion();
        press('3');
        // With lifeline 0 spent, '3' lands on 6, the second lifeline.
        assertEquals(6, num("answerCursor"));
        press(SELECT);
        assertFalse(((boolean[]) get("lifelineAvailable"))[1]);
        assertTrue(num("phoneFriendAnswer") >= 1 && num("phoneFriendAnswer") <= 4);
        answer(true);
        nextQuestion();
        press('3');
        assertEquals(7, num("answerCursor"));
        press(SELECT);
        assertFalse(((boolean[]) get("lifelineAvailable"))[2]);
        assertEquals(1, ((int[]) get("lifelineFlags"))[0]);
        answer(true);
        nextQuestion();
        press('3');
        // With all three spent, '3' leaves the cursor on an answer.
        assertTrue(num("answerCursor") <= 4);
    }
}
