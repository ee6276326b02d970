/*
 * From scene 1, picks row 6 and waits for scene 13, paused.
 */
import org.junit.Test;

public class ExitTest {
    @Test
    public void exitRowEndsTheMidlet() {
        Play.scene(1, 37);
        Play.pick(6);
        Play.until("exit", () -> GameCanvas.scene.kind == 13 && GameCanvas.paused);
    }
}
