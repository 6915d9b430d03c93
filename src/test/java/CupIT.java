import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Wins two cups in a row and checks the milestones, the messages, the prizes and the unlocks,
 * ending in a penalty shootout.
 */
public class CupIT extends Phone {
    @Test
    public void milestonesEveryFourStepsAndTheCupWinsUnlockTheNextCupThenPenalties() throws Exception {
        toMenu();
        toQuestion();
        // A milestone or the cup comes after steps 4, 8, 12 and 16.
        assertEquals(Arrays.asList(4, 8, 12, 16), climb());
        // The cup message is string 121, then string 123, then "!".
        assertEquals(call("getString", 121) + "" + call("getString", 123) + "!", get("dialogText"));
        close();
        press(SELECT);
        untilState(24);
        assertEquals(500000L, get("prizeMoney"));
        assertEquals(2, num("maxDifficulty"));
        assertEquals(2, num("difficultyChoice"));
        set("prizeMoney", 5500000L);
        press(SOFT_LEFT);
        untilState(8);
        toQuestion();
        // The second cup plays at difficulty tier 3.
        assertEquals(3, num("difficultyTier"));
        climb();
        close();
        press(SELECT);
        until(() -> state() == 23 && num("previousState") == 8);
        assertEquals(call("getString", 131), get("dialogText"));
        assertEquals(55500000L, get("prizeMoney"));
        close();
        // With both cups won, the second menu item opens the shootout.
        press(RIGHT, SELECT);
        untilShootout();
    }

    // Answers all sixteen questions of a cup right; returns the steps after which a milestone or the cup came.
    static List<Integer> climb() {
        List<Integer> milestones = new ArrayList<>();
        for (int step = 1; step <= 16; step++) {
            // Step 1 is already on screen after toQuestion, so only later steps move on first.
            if (step > 1) {
                nextQuestion();
            }
            answer(true);
            // State 20 or 23 right after an answer marks a milestone or the cup.
            if (state() == 20 || state() == 23) {
                milestones.add(step);
            }
        }
        until(() -> state() == 23 && num("previousState") == 20);
        return milestones;
    }
}
