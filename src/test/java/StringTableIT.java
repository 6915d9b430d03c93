/*
 * Compares the game's string table with the source file l1.txt. Every string must read back
 * unchanged, and every question must load with its correct answer and three others that match the
 * placeholders in the file.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StringTableIT extends Phone {
    /**
     * Inclusive bounds for placeholders R1 to R6, in that order.
     */
    static final int[][] RANGES = {{1, 15}, {15, 40}, {45, 120}, {1999, 2005}, {1800, 1995}, {15000, 65000}};
    static List<String> source;

    @BeforeClass
    public static void load() throws Exception {
        source = Files.readAllLines(Paths.get("src/main/strings/l1.txt"), StandardCharsets.US_ASCII);
        start();
        until(() -> state() == 23);
    }

    @Test
    public void everyStringReadsBackUnchanged() throws Exception {
        // The table holds 5174 strings, and each file line must match getString at the same index.
        assertEquals(5174, num("stringCount"));
        for (int i = 0; i < source.size(); i++) {
            assertEquals("string " + i, source.get(i), call("getString", i));
        }
    }

    @Test
    public void everyQuestionLoadsWithFourDistinctAnswersAndItsPlaceholdersResolved() throws Exception {
        between(() -> {
            set("debugMode", true);
            for (int q = 0; q < 787 && !source.get(452 + 6 * q).isEmpty(); q++) {
                set("questionNumber", q);
                set("questionReady", false);
                call("startNewRound", 1);
                String[] shown = (String[]) get("questionText");
                int line = 452 + 6 * q;
                String tag = "question " + source.get(line);
                // correctOption indexes the four answers, which sit at positions 1 to 4 of shown.
                assertEquals(tag, source.get(line + 2), shown[num("correctOption")]);
                List<String> left = new ArrayList<>();
                for (int i = 1; i <= 4; i++) {
                    if (i != num("correctOption")) {
                        left.add(shown[i]);
                    }
                }
                // The four answers must differ even when case is ignored.
                assertEquals(tag, 4, Arrays.stream(shown, 1, 5).map(String::toUpperCase).distinct().count());
                for (String answer : source.subList(line + 3, line + 6)) {
                    String match = left.stream().filter(a -> resolves(answer, a, source.get(line + 2)))
                            .findFirst().orElse(null);
                    // Each placeholder takes a different remaining answer. When nothing matches,
                    // remove(null) returns false and the check fails.
                    assertTrue(tag + ": " + answer + " in " + left, left.remove(match));
                }
            }
            set("debugMode", false);
        });
    }

    static boolean resolves(String placeholder, String answer, String correct) {
        // AC<n> stands for the correct answer of the question whose id line is n, found by
        // stepping through the records six lines at a time.
        if (placeholder.matches("AC\\d+")) {
            int line = 452;
            while (!source.get(line).equals(placeholder.substring(2))) {
                line += 6;
            }
            return answer.equals(source.get(line + 2));
        }
        if (placeholder.matches("A\\d+")) {
            // A<n> accepts any line of pool n-1, which is the slice of the file given by
            // questionTextOffsets and questionTextLengths.
            int pool = Integer.parseInt(placeholder.substring(1)) - 1;
            int from = ((int[]) get("questionTextOffsets"))[pool];
            return source.subList(from, from + ((int[]) get("questionTextLengths"))[pool]).contains(answer);
        }
        if (placeholder.matches("R[1-6]")) {
            // R1 to R6 accept an integer inside the matching RANGES bounds, so R2 accepts 15 to
            // 40.
            int[] range = RANGES[placeholder.charAt(1) - '1'];
            int value = Integer.parseInt(answer);
            return value >= range[0] && value <= range[1];
        }
        if (placeholder.startsWith("rand:")) {
            String[] range = placeholder.substring(5).split("-");
            // The unit is whatever follows the last digit of the correct answer. For a correct "12
            // km" the unit is " km", and "30 km" passes "rand:10-50" because 10 <= 30 < 50.
            String unit = correct.replaceFirst("^.*\\d", "");
            String number = answer.substring(0, answer.length() - unit.length());
            return answer.endsWith(unit) && number.matches("\\d+") && Integer.parseInt(number)
                    >= Integer.parseInt(range[0]) && Integer.parseInt(number) < Integer.parseInt(range[1]);
        }
        return placeholder.equals(answer);
    }
}
