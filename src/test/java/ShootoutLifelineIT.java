/*
 * Answers eight questions right, which brings currentLevel to 8. It then moves answerCursor to 8
 * with key 3 and three right presses, and plays the shootout this selection starts.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ShootoutLifelineIT extends Phone {
    @Test
    public void fromStepNineTheShootoutPlaysAndItsResultAnswersTheQuestion() {
        toMenu();
        toQuestion();
        for (int step = 1; step < 9; step++) {
            answer(true);
            nextQuestion();
        }
        assertEquals(8, num("currentLevel"));
        press('3', RIGHT, RIGHT, RIGHT);
        assertEquals(8, num("answerCursor"));
        press(SELECT);
        untilShootout();
        boolean won = shootout();
        until(() -> state() == 17 || state() == 19 || state() == 23 && num("previousState") == 19);
        // A won shootout lowers the level to 7; a lost one leaves it at 8.
        assertEquals(won ? 7 : 8, num("currentLevel"));
    }
}
