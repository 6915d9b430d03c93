import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

// Starts the built game in MicroEmulator's headless mode on the stubs/ phone and drives it as the phone does.
public class Phone {
    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, SOFT_LEFT = -21, SOFT_RIGHT = -22;
    static Class<?> game;

    static void start() {
        if (MIDletBridge.getCurrentMIDlet() != null) {
            return;
        }
        Thread emulator = new Thread(() -> Headless.main(
                new String[] {"--device", "phone/device.xml", "target/TriviaSoccer.jar"}));
        emulator.setDaemon(true);
        emulator.start();
        until(() -> MIDletBridge.getCurrentMIDlet() != null && get("cMIDlet", "game") != null);
    }

    static Object get(String className, String name) {
        try {
            Field field = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(className)
                    .getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception ex) {
            return null;
        }
    }

    static Object get(String name) {
        return get("TriviaGame", name);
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
        Field field = get("cMIDlet", "game").getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object call(String name, Object... args) throws Exception {
        return invoke(get("cMIDlet", "game"), name, args);
    }

    static Object invoke(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void press(int... codes) {
        for (int code : codes) {
            until(() -> is("inputReady"));
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        }
    }

    interface Step {
        void run() throws Exception;
    }

    // Runs the step on the phone's event thread, between two of the game's frames.
    static void between(Step step) throws Exception {
        Exception[] failure = new Exception[1];
        boolean[] done = new boolean[1];
        javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try {
                step.run();
            } catch (Exception | AssertionError ex) {
                failure[0] = ex instanceof Exception ? (Exception) ex : new Exception(ex);
            }
            done[0] = true;
        });
        until(() -> done[0]);
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("the game did not reach the awaited state; screenState " + get("screenState"));
            }
            Thread.yield();
        }
    }

    static void untilState(int state) {
        until(() -> state() == state);
    }
}
