import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// Starts the built game in MicroEmulator's headless mode on the stubs/ phone and drives it as the phone does.
// Everything the tests read or call runs on the phone's event thread between two of the game's frames.
public class Phone {
    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, SOFT_LEFT = -21, SOFT_RIGHT = -22;
    /**
     * The phone's event thread, recorded on the first between() so nested calls run in place.
     */
    static Thread phoneThread;

    static void start() {
        // Only one emulator runs per JVM; later calls reuse it.
        if (MIDletBridge.getCurrentMIDlet() != null) {
            return;
        }
        Thread emulator = new Thread(() -> Headless.main(
                new String[] {"--device", "phone/device.xml", "target/TriviaSoccer.jar"}));
        // Daemon, so the JVM can exit while the emulator still runs.
        emulator.setDaemon(true);
        emulator.start();
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && read("cMIDlet", "game") != null);
    }

    // After the MIDlet is destroyed the phone shows its launcher: start the game from it again, sound off,
    // and on to the main menu as a returning player.
    static void relaunch() {
        // Waits for the launcher to show its screen before pressing, or the key is lost.
        waitFor(() -> String.valueOf(MIDletBridge.getCurrentMIDlet()).startsWith("org.microemu.app.launcher")
                && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null);
        key(SELECT);
        waitFor(() -> String.valueOf(MIDletBridge.getCurrentMIDlet()).startsWith("cMIDlet")
                && read("cMIDlet", "game") != null);
        // The sound dialog comes first; SOFT_LEFT leaves sound off.
        until(() -> state() == 23 && num("previousState") == 26);
        press(SOFT_LEFT);
        untilState(8);
    }

    interface Step {
        void run() throws Exception;
    }

    // Runs the step on the phone's event thread, between two of the game's frames.
    static void between(Step step) throws Exception {
        // On the event thread, callSerially would queue the step behind the one waiting for it and
        // never run.
        if (Thread.currentThread() == phoneThread) {
            step.run();
            return;
        }
        Exception[] failure = new Exception[1];
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            phoneThread = Thread.currentThread();
            try {
                step.run();
            } catch (Exception | AssertionError ex) {
                // Assertion failures are wrapped so they can be thrown again on the test thread.
                failure[0] = ex instanceof Exception ? (Exception) ex : new Exception(ex);
            }
            done.countDown();
        });
        if (!done.await(40, TimeUnit.SECONDS)) {
            fail("the phone ran nothing for 40 s");
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    static Object read(String className, String name) {
        try {
            // Loads the class through the MIDlet's loader, whose statics are the game's; the test
            // classpath's copy would be a different class.
            Field field = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(className)
                    .getDeclaredField(name);
            field.setAccessible(true);
            // Instance fields are read from the game object. Any failure, a misspelt name
            // included, reads as null.
            return field.get(Modifier.isStatic(field.getModifiers()) ? null : read("cMIDlet", "game"));
        } catch (Exception ex) {
            return null;
        }
    }

    static Object get(String name) {
        Object[] value = new Object[1];
        try {
            between(() -> value[0] = read("TriviaGame", name));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return value[0];
    }

    static int num(String name) {
        return ((Number) get(name)).intValue();
    }

    static boolean is(String name) {
        return (Boolean) get(name);
    }

    static int state() {
        return num("screenState");
    }

    static void set(String name, Object value) throws Exception {
        between(() -> {
            Field field = read("cMIDlet", "game").getClass().getDeclaredField(name);
            field.setAccessible(true);
            // Passing null as the target works only for static fields.
            field.set(null, value);
        });
    }

    static Object call(String name, Object... args) throws Exception {
        return invoke(read("cMIDlet", "game"), name, args);
    }

    static Object invoke(Object target, String name, Object... args) throws Exception {
        Object[] result = new Object[1];
        // Takes the first method with that name and argument count, so overloads of equal count
        // are not told apart.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                between(() -> result[0] = method.invoke(target, args));
                return result[0];
            }
        }
        throw new NoSuchMethodException(name);
    }

    // The launcher may start the game on the press and drop its display before the release.
    static void key(int code) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
    }

    // Presses each key once the game takes keys, and waits until the phone has handed it on.
    static void press(int... codes) {
        for (int code : codes) {
            until(() -> is("inputReady"));
            key(code);
            // Runs one empty step on the event thread, so the key queued before it has been
            // handled.
            until(() -> true);
        }
    }

    // Waits until the condition, read in one piece between two frames, holds.
    static void until(BooleanSupplier condition) {
        boolean[] holds = new boolean[1];
        waitFor(() -> {
            try {
                between(() -> holds[0] = condition.getAsBoolean());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            return holds[0];
        });
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 40 s; yields between polls.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // These reads are not taken between frames, so they may be mid-frame values.
                fail("the game did not reach the awaited state; screenState " + read("TriviaGame", "screenState")
                        + ", subState " + read("TriviaGame", "subState"));
            }
            Thread.yield();
        }
    }

    static void untilState(int state) {
        until(() -> state() == state);
    }

    // Waits for the shootout, which may open with a dialog at once.
    static void untilShootout() {
        until(() -> state() == 21 || state() == 23 && num("previousState") == 21);
    }

    // From the start, as a new player: sound off and past the intro to the name entry.
    static void toNameEntry() {
        start();
        until(() -> state() == 23 && num("previousState") == 26);
        press(SOFT_LEFT);
        untilState(7);
        press(SELECT, SELECT);
        untilState(6);
    }

    // On from the name entry as "ad" to the main menu.
    static void toMenu() {
        toNameEntry();
        press('2', '3', SOFT_RIGHT);
        untilState(8);
    }

    // From the main menu's first item: the first cup, its ladder, and on to a question.
    static void toQuestion() {
        press(SELECT);
        untilState(24);
        press(SELECT);
        untilState(17);
        press(SELECT);
        untilAnswering();
    }

    // Waits until a freshly shown question takes answers, closing any tip that comes up first.
    static void untilAnswering() {
        while (true) {
            // Either a dialog taking keys or the question screen (5) fully drawn and taking
            // answers.
            until(() -> state() == 23 && is("inputReady") || state() == 5 && num("subState") == 0
                    && is("questionReady") && is("hudDrawn") && is("inputAllowed"));
            if (state() != 23) {
                return;
            }
            close();
        }
    }

    // Answers the question on screen, right or wrong, and waits for the feedback to end.
    static void answer(boolean right) {
        untilAnswering();
        int[] hidden = (int[]) get("wrongOptions");
        int target = num("correctOption");
        // For a wrong answer, steps 1 to 4 cyclically (4 wraps to 1) past the right and hidden
        // options. Right 2, hidden 1 and 3 gives 4.
        while (!right && (target == num("correctOption") || target == hidden[0] || target == hidden[1])) {
            target = target % 4 + 1;
        }
        int chosen = target;
        while (num("answerCursor") != chosen) {
            press(DOWN);
        }
        press(SELECT);
        // States 5 and 12 to 14 cover the question and its feedback.
        until(() -> state() != 5 && state() != 12 && state() != 13 && state() != 14);
    }

    // From the screen after an answer (a dialog, a milestone or the ladder) on to the next question.
    static void nextQuestion() {
        close();
        // A milestone screen needs one more SELECT to reach the ladder.
        if (state() == 20) {
            press(SELECT);
            untilState(17);
        }
        press(SELECT);
        untilAnswering();
    }

    static int shots;
    static String result;

    // Plays a shootout to its end, aiming and diving in turn with 1, 2, 3, 4 and 6 and checking the score shown
    // after each shot (none when a draw after ten goes to sudden death); leaves the number of shots in shots and
    // the last message in result; true when the player won.
    static boolean shootout() {
        // Aims and dives both count as shots and cycle through these keys.
        char[] aims = {'1', '2', '3', '4', '6'};
        shots = 0;
        while (true) {
            // The first two shots wait for their side's intro as well.
            until(() -> is("inputReady") && (state() == 23 || state() == 21 && num("kickIndex") == -1
                    && (num("shotCount") > 1 || is(num("shotCount") == 0 ? "homeIntroShown" : "awayIntroShown"))));
            if (state() == 21) {
                press(aims[shots++ % 5]);
            } else if (num("kickIndex") > 0) {
                result = (String) get("dialogText");
                int home = num("homeGoals");
                int away = num("awayGoals");
                assertTrue(result, result.endsWith(": " + home + "-" + away) || !result.contains(":") && home == away);
                if (is("matchOver")) {
                    // '0' closes the final dialog. The player is the home side.
                    press('0');
                    return home > away;
                }
                close();
            } else {
                close();
            }
        }
    }

    // Closes the dialog on screen, if any, and waits until it is gone or another took its place.
    static void close() {
        until(() -> is("inputReady"));
        if (state() == 23) {
            Object text = get("dialogText");
            press('0');
            // Compared by reference, so a new dialog with the same text still counts as another.
            until(() -> state() != 23 || get("dialogText") != text);
        }
    }
}
