import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless mode and drives it with key codes.
 */
class Play {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;

    static {
        // The system class loader makes the MIDlet and the tests share one set of static
        // GameCanvas fields.
        Headless.main(new String[] {"--appclassloader", "system", "--device", "org/microemu/device/resizable/device.xml",
            "--resizableDevice", "240", "320", "IMARPG8"});
        // The test speed; PauseTest expects LEFT to take it from 3 to 2.
        GameCanvas.speed = 3;
        until("the loop", () -> GameCanvas.scene != null);
    }

    interface Check {
        boolean ok();
    }

    static void until(String what, Check check) {
        // Each wait gets ten seconds, polled every 5 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!holds(check)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    /**
     * A check that meets a screen being swapped counts as not yet.
     */
    static boolean holds(Check check) {
        try {
            return check.ok();
        } catch (RuntimeException e) {
            // Also covers a null root or a stale child index while a screen is rebuilt.
            return false;
        }
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Presses the keys one after another, each taken by a tick.
     */
    static void press(int... codes) {
        for (int code : codes) {
            IMARPG8.canvas.keyPressed(code);
            // The tick clears key when it takes it, and waiting here keeps one press from
            // overwriting the last.
            until("key " + code, () -> GameCanvas.key == 0);
            sleep(60);
        }
    }

    static void active(int kind) {
        until("active " + kind, () -> active().kind == kind);
    }

    static void screen(int kind) {
        until("screen " + kind, () -> GameCanvas.root != null && GameCanvas.root.kind == kind);
    }

    /**
     * Starts the scene as the program does after one ends.
     */
    static void scene(int kind, int screen) {
        // The lock keeps a tick from running between closing the screen and starting the scene.
        synchronized (GameCanvas.class) {
            if (GameCanvas.root != null) {
                GameCanvas.closeScreen();
            }
            GameCanvas.startScene(kind);
        }
        screen(screen);
    }

    static Widget active() {
        Widget w = GameCanvas.root;
        // Follows activeChild down to the focused leaf; -1 means no child has focus.
        while (w.activeChild >= 0) {
            w = w.children[w.activeChild];
        }
        return w;
    }

    /**
     * Fresh data, then gameplay.
     */
    static void newGame() {
        synchronized (GameCanvas.class) {
            GameCanvas.enterReset();
        }
        scene(5, 22);
    }

    /**
     * Picks row r (from 0) of a list or menu whose focus starts at -1.
     */
    static void pick(int r) {
        // Presses DOWN r + 1 times, because the first one moves the focus from -1 to row 0;
        // pick(2) presses DOWN three times.
        for (int i = 0; i <= r; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    static PoolNode hero(int key) {
        return GameCanvas.find(GameCanvas.session.entries.head, key);
    }
}
