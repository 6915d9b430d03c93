/*
 * Pressing the left soft key at the first prompt, reached from state 26, leaves sound off by the
 * time state 7 comes.
 */
import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class StartIT extends Phone {
    @Test
    public void startsWithTheSoundQuestionAndGoesOnSilentToTheFirstRun() {
        start();
        until(() -> state() == 23 && num("previousState") == 26);
        press(SOFT_LEFT);
        untilState(7);
        assertFalse(is("soundEnabled"));
    }
}
