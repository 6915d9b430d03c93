import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class PenaltiesIT extends Phone {
    @Test
    public void fiveShotsEachWithTheScoreKeptSuddenDeathOnADrawAndTheResultShown() throws Exception {
        toMenu();
        set("trophyEarned", true);
        boolean suddenDeath = false;
        for (int match = 0; match < 40 && !suddenDeath; match++) {
            press(RIGHT, SELECT);
            untilShootout();
            boolean won = shootout();
            untilState(8);
            assertTrue(shots >= 10 && shots % 2 == 0);
            assertTrue(result, result.contains((String) call("getString", won ? 73 : 74)));
            suddenDeath = shots > 10;
            press(LEFT);
        }
        assertTrue("no shootout went to sudden death", suddenDeath);
    }
}
