/*
 * Checks the pause screen 36 and what it leads to: phone pause and resume, the bag, the help of a
 * good, the settings, the help pages and the credits. Goods go into list 0 through GameCanvas.add
 * under the class lock, the same lock the game's tick is held off by.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
    static void pause() {
        Play.screen(22);
        Play.press(Play.BACK);
        Play.screen(36);
    }

    static void addGood(int good) {
        synchronized (GameCanvas.class) {
            // Adds one of the good, capped at 99; a repeated good joins its existing row, as the
            // bag test shows.
            GameCanvas.add(GameCanvas.lists[0], good, 1, 99);
        }
    }

    /**
     * Threads running the game loop.
     */
    static int loops() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Counts frames rather than threads, so a thread with GameCanvas.run on its stack
                // adds one for each such frame.
                n += frame.getClassName().equals("GameCanvas") && frame.getMethodName().equals("run") ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void phonePauseAndResumeKeepOneLoop() {
        Play.newGame();
        Session session = GameCanvas.session;
        IMARPG8.instance.pauseApp();
        IMARPG8.instance.startApp();
        Play.screen(36);
        // Gives a second loop time to appear, if resuming started one, before the frames are
        // counted.
        Play.sleep(300);
        assertEquals(1, loops());
        Play.pick(0);
        Play.screen(22);
        // Resuming keeps the same session object and its 30 gold.
        assertSame(session, GameCanvas.session);
        assertEquals(30, session.gold);
        pause();
    }

    @Test
    public void bagCopiesTheBag() {
        Play.newGame();
        pause();
        Play.pick(1);
        Play.screen(33);
        // A new game's bag has no rows.
        assertEquals(0, GameCanvas.root.children[0].rows);
        Play.press(Play.BACK);
        Play.screen(36);
        addGood(4);
        addGood(3);
        addGood(3);
        Play.pick(1);
        Play.screen(33);
        Play.active(1);
        // Goods 4, 3 and 3 give two rows, because the second 3 joins the first one's row.
        assertEquals(2, GameCanvas.root.children[0].rows);
        Play.pick(0);
        Play.active(3);
        Play.press(Play.FIRE, Play.BACK);
        Play.screen(36);
    }

    @Test
    public void optionsShowTheHelpOfAGood() {
        Play.newGame();
        addGood(5);
        pause();
        Play.pick(2);
        Play.screen(24);
        Play.active(1);
        Play.pick(0);
        Play.active(20);
        // The help opened from the good's row is for good 5.
        assertEquals(5, Play.active().target);
        Play.press(Play.BACK);
        Play.active(1);
        Play.press(Play.BACK);
        Play.screen(36);
    }

    @Test
    public void settingsChangeSpeedOrLeave() {
        Play.newGame();
        pause();
        Play.pick(3);
        Play.screen(38);
        Play.press(Play.DOWN, Play.LEFT);
        Play.active(13);
        // Play starts the game at speed 3, so one LEFT lowers it to 2.
        assertEquals(2, GameCanvas.speed);
        Play.press(Play.FIRE, Play.BACK);
        Play.screen(36);
        Play.pick(3);
        Play.screen(38);
        Play.pick(2);
        Play.screen(37);
        addGood(3);
        Play.scene(11, 38);
        Play.pick(1);
        Play.screen(34);
        // Starting scene 11 and picking row 1 cleared the bag.
        assertNull(GameCanvas.lists[0].head);
    }

    @Test
    public void helpTurnsPages() {
        Play.newGame();
        pause();
        Play.pick(4);
        Play.screen(20);
        Play.press(Play.RIGHT, Play.RIGHT);
        // Two RIGHT presses leave the step at 1, not 2.
        assertEquals(1, GameCanvas.root.step);
        Play.press(Play.LEFT);
        assertEquals(0, GameCanvas.root.step);
        Play.press(Play.BACK);
        Play.screen(36);
    }

    @Test
    public void creditsRollThenAskToPlayAgain() {
        Play.scene(10, 26);
        Play.active(43);
        assertEquals(5, GameCanvas.screenStates[8]);
        Play.press(Play.FIRE, Play.LEFT);
        assertSame(GameCanvas.root.children[1], Play.active());
        Play.press(Play.BACK, Play.FIRE);
        Play.active(16);
        Play.press(Play.BACK);
        Play.screen(37);
        Play.scene(10, 26);
        Play.active(43);
        Play.press(Play.FIRE, Play.FIRE, Play.FIRE);
        Play.screen(34);
    }
}
