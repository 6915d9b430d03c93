import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Turns the sound on at the first prompt, checks that each listed effect starts a player, turns
 * sound off and checks that none is made, then pauses and resumes mid-question.
 */
public class EffectsIT extends Phone {
    /**
     * Sound ids sent through playSoundIfEnabled; 4, 9 and 12 are not among them.
     */
    static final int[] EFFECTS = {0, 1, 2, 3, 5, 6, 7, 8, 10, 11, 13, 14, 15};

    @Test
    public void effectsPlayOnlyWithSoundOnAndAPauseResumesAtTheSameStep() throws Exception {
        start();
        until(() -> state() == 23 && num("previousState") == 26);
        // SELECT at the first prompt turns sound on; the other tests decline with SOFT_LEFT.
        press(SELECT);
        until(() -> started(0));
        for (int id : EFFECTS) {
            call("playSoundIfEnabled", id, 1);
            until(() -> started(id));
        }
        untilState(7);
        press(SELECT, SELECT);
        untilState(6);
        press('2', '3', SOFT_RIGHT);
        untilState(8);
        // The menu path here turns the sound off, so every player slot stays null below.
        press(RIGHT, RIGHT, SELECT, SELECT);
        for (int id : EFFECTS) {
            call("playSoundIfEnabled", id, 1);
            for (Object player : (Object[]) get("soundPlayers")) {
                assertNull(player);
            }
        }
        press(SOFT_LEFT);
        toQuestion();
        answer(true);
        nextQuestion();
        // Pauses and resumes the MIDlet directly; the game then comes back at the ladder of the
        // same step.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(is("paused"));
        MIDletBridge.getMIDletAccess().startApp();
        untilState(17);
        assertEquals(15, num("currentLevel"));
        press(SELECT);
        untilAnswering();
    }

    /**
     * True when that sound id's player exists and is playing.
     */
    static boolean started(int id) {
        Player player = ((Player[]) get("soundPlayers"))[id];
        return player != null && player.getState() == Player.STARTED;
    }
}
