/*
 * Checks single game rules by setting fields directly and calling game methods inside between:
 * text wrapping, prize and unlock thresholds, goal scoring, reuse of a fully asked question block,
 * and the save and load round trip. The game is started once for the whole class.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesIT extends Phone {
    @BeforeClass
    public static void load() {
        start();
        until(() -> state() == 23);
    }

    /**
     * wrapText writes its result into wrappedLines[0], ending each line with a backslash.
     * Splitting on it drops the trailing empty piece, so the piece count must equal the line count
     * that wrapText returns.
     */
    static String wrapped(String text, int columns) throws Exception {
        int lines = (Integer) call("wrapText", text, columns, 0);
        String marked = ((StringBuffer[]) get("wrappedLines"))[0].toString();
        assertEquals(lines, marked.split("\\\\").length);
        return marked;
    }

    @Test
    public void wrapTextBreaksAtTheLastSpaceThatFitsAndSplitsLongWords() throws Exception {
        between(() -> {
            assertEquals("Short line\\", wrapped("Short line ", 23));
            // At 10 columns the text breaks after "quick" (9 characters) and after "fox". The
            // 11-letter "Goalkeepers" has no space to break at, so it is cut after 10 letters.
            assertEquals("The quick\\brown fox\\jumps\\", wrapped("The quick brown fox jumps ", 10));
            assertEquals("Goalkeeper\\s\\", wrapped("Goalkeepers ", 10));
        });
    }

    @Test
    public void prizesGrowTenfoldPerCupAndUnlockTheNextCups() throws Exception {
        between(() -> {
            int[] prizes = new int[4];
            for (int tier = 1; tier <= 3; tier++) {
                set("difficultyTier", (byte) tier);
                // Reads the prize at level 16 for each tier; index 0 is never set and stays 0.
                prizes[tier] = (Integer) call("getPrizeAmount", 16);
            }
            assertArrayEquals(new int[] {0, 500000, 5000000, 50000000}, prizes);
            // Each amount sits one below or exactly at a tier's prize, so reaching 500000 unlocks
            // tier 2 and reaching 5000000 unlocks tier 3.
            long[] money = {499999L, 500000L, 4999999L, 5000000L};
            int[] unlocked = {1, 2, 2, 3};
            for (int i = 0; i < money.length; i++) {
                set("prizeMoney", money[i]);
                call("updateDifficulty");
                assertEquals(unlocked[i], num("maxDifficulty"));
            }
        });
    }

    @Test
    public void aShotScoresOnlyWhenStruckCleanAndTheKeeperGuessesWrong() throws Exception {
        between(() -> {
            // Each row is keeperAim, shotAim, kickState and 1 for a goal. Only the first row
            // scores, with different aims and kickState 1; equal aims, or kickState 2 or 3, give
            // no goal.
            int[][] cases = {{1, 3, 1, 1}, {2, 2, 1, 0}, {1, 3, 2, 0}, {4, 6, 3, 0}};
            for (int[] shot : cases) {
                set("keeperAim", shot[0]);
                set("shotAim", shot[1]);
                set("kickState", shot[2]);
                assertEquals(shot[3] == 1, call("isGoal"));
            }
        });
    }

    @Test
    public void aBlockWhoseQuestionsWereAllAskedStartsOverWithoutTouchingTheNext() throws Exception {
        between(() -> {
            boolean[] seen = new boolean[797];
            // Marks questions 0 to 121 as asked, which is the whole block of 121 starting at 0
            // plus one question past it.
            java.util.Arrays.fill(seen, 0, 122, true);
            set("questionSeen", seen);
            set("questionReady", false);
            call("startNewRound", 1);
            int asked = 0;
            for (int q = 0; q < 121; q++) {
                asked += seen[q] ? 1 : 0;
            }
            // The block is cleared and exactly one of its questions is marked again, while
            // question 121 outside it keeps its mark. These checks read the same array that was
            // handed to set.
            assertEquals(1, asked);
            assertTrue(seen[121]);
        });
    }

    @Test
    public void aSavedGameLoadsBackEveryFieldItWrote() throws Exception {
        between(() -> {
            boolean[] seen = new boolean[797];
            seen[0] = seen[9] = seen[130] = seen[783] = true;
            set("questionSeen", seen.clone());
            set("soundEnabled", false);
            set("difficultyTier", (byte) 2);
            set("helpShown", true);
            set("bonusUsed", true);
            set("currentLevel", (byte) 7);
            set("trophyEarned", true);
            set("questionNumber", 700);
            set("lifelineAvailable", new boolean[] {false, true, false, true});
            set("arcadeUsed", true);
            set("prizeMoney", 5500100L);
            set("hintCount", (byte) 1);
            set("savedName", "keeper");
            call("saveGame");
            set("questionSeen", new boolean[797]);
            set("soundEnabled", true);
            set("difficultyTier", (byte) 1);
            set("helpShown", false);
            set("bonusUsed", false);
            set("currentLevel", (byte) 16);
            set("trophyEarned", false);
            set("questionNumber", 0);
            set("lifelineAvailable", new boolean[4]);
            set("arcadeUsed", false);
            set("prizeMoney", 0L);
            set("hintCount", (byte) 0);
            set("savedName", "");
            call("loadSavedGame");
            assertArrayEquals(seen, (boolean[]) get("questionSeen"));
            assertFalse(is("soundEnabled"));
            assertEquals(2, num("difficultyTier"));
            assertTrue(is("helpShown") && is("bonusUsed") && is("trophyEarned") && is("arcadeUsed"));
            assertEquals(7, num("currentLevel"));
            assertEquals(700, num("questionNumber"));
            assertArrayEquals(new boolean[] {false, true, false, true}, (boolean[]) get("lifelineAvailable"));
            assertEquals(5500100L, get("prizeMoney"));
            assertEquals(1, num("hintCount"));
            assertEquals("keeper", get("savedName"));
        });
    }
}
