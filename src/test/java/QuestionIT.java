/*
 * Plays one scripted game through the inherited Phone helpers and checks the level, bonus flag,
 * prize and shown texts after right answers, wrong answers and a question left to time out.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QuestionIT extends Phone {
    @Test
    public void rightClimbsWrongLeavesTheSecondChanceThenBanksTheMilestoneAndTimeRunsOut() throws Exception {
        toMenu();
        toQuestion();
        answer(true);
        untilState(17);
        // currentLevel falls as the player climbs, so the first right answer leaves it at 15.
        assertEquals(15, num("currentLevel"));
        nextQuestion();
        answer(false);
        until(() -> state() == 23 && num("previousState") == 19);
        assertEquals(call("getString", 45), get("dialogText"));
        close();
        press(SELECT);
        untilState(17);
        // The first wrong answer only spends the bonus, so the level stays at 15.
        assertTrue(is("bonusUsed"));
        assertEquals(15, num("currentLevel"));
        for (int step = 0; step < 3; step++) {
            nextQuestion();
            answer(true);
        }
        until(() -> state() == 23 && num("previousState") == 20);
        assertEquals(call("getString", 130), get("dialogText"));
        nextQuestion();
        answer(false);
        until(() -> state() == 23 && num("previousState") == 19);
        assertEquals(call("getString", 66), get("dialogText"));
        close();
        press(SELECT);
        untilState(17);
        // With the bonus spent, a wrong answer after three more right ones resets the level to 16
        // but keeps 500 in prizeMoney.
        assertEquals(16, num("currentLevel"));
        assertEquals(500L, get("prizeMoney"));
        nextQuestion();
        long shown = System.currentTimeMillis();
        until(() -> state() == 23);
        if (num("previousState") == 5) {
            close();
            until(() -> state() == 23);
        }
        assertEquals(19, num("previousState"));
        // The question has to stay open for at least 30000 ms before the timeout feedback appears.
        assertTrue(System.currentTimeMillis() - shown >= 30000);
        assertEquals(call("getString", 38), get("answerFeedback"));
    }
}
