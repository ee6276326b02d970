/*
 * Plays through the game by keys and checks the gold, the party and the lists that each step
 * leaves. Each test after the first starts with Play.newGame, which resets the data and opens
 * screen 22, so no run sees another's gold or goods.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameplayTest {
    @Test
    public void newGameRunsIntroAndLoading() {
        Play.scene(1, 37);
        Play.pick(0);
        Play.press(Play.FIRE);
        Play.screen(34);
        // The intro is still writing its lines here, because state 1 has not reached 6.
        assertTrue(GameCanvas.screenStates[1] < 6);
        Play.press(Play.FIRE);
        // FIRE pressed before all lines are out keeps screen 34 open.
        assertEquals(34, GameCanvas.root.kind);
        Play.until("all lines", () -> GameCanvas.screenStates[1] == 6);
        Play.press(Play.FIRE);
        Play.screen(29);
        Play.active(35);
        // screenStates[12] starts on the last row of list 8, which is one less than its count.
        assertEquals(GameCanvas.lists[8].count() - 1, GameCanvas.screenStates[12]);
        Play.press(Play.FIRE);
        Play.screen(22);
        // A new game starts with 30 gold and hero 0 at value 1.
        assertEquals(30, GameCanvas.session.gold);
        assertEquals(1, Play.hero(0).value);
    }

    @Test
    public void exploreWinsThenLoses() {
        Play.newGame();
        int won = Widget.accumulator;
        Play.press(Play.FIRE);
        Play.pick(0);
        Play.screen(25);
        Play.active(9);
        // The run pays 10: gold goes from 30 to 40, and the accumulator rises by the same 10.
        assertEquals(40, GameCanvas.session.gold);
        assertEquals(won + 10, Widget.accumulator);
        assertEquals(3, GameCanvas.lists[0].head.key);
        assertEquals(2, GameCanvas.lists[7].head.value);
        Play.press(Play.FIRE, Play.FIRE);
        Play.screen(22);
        Play.press(Play.FIRE);
        Play.pick(0);
        Play.screen(21);
        // The second run leaves the 40 gold as it was.
        assertEquals(40, GameCanvas.session.gold);
        Play.press(Play.FIRE);
        Play.screen(26);
    }

    @Test
    public void itemsUseAGoodOnTheFocusedHero() {
        Play.newGame();
        Play.press(Play.FIRE);
        Play.pick(1);
        Play.active(12);
        Play.press(Play.FIRE, Play.FIRE);
        Play.pick(0);
        Play.screen(25);
        Play.press(Play.FIRE, Play.FIRE);
        Play.screen(22);
        Play.press(Play.DOWN, Play.DOWN, Play.FIRE);
        Play.pick(1);
        Play.active(19);
        Play.pick(0);
        Play.active(10);
        // Hero 1 ends at value 2 and list 0 is empty, so the good was taken from the bag.
        assertEquals(2, Play.hero(1).value);
        assertNull(GameCanvas.lists[0].head);
    }

    @Test
    public void shopSellsOrRefuses() {
        Play.newGame();
        Play.press(Play.FIRE);
        Play.pick(2);
        Play.pick(0);
        Play.screen(23);
        Play.pick(0);
        Play.active(39);
        Play.press(Play.RIGHT, Play.RIGHT, Play.FIRE);
        Play.active(21);
        Play.pick(1);
        Play.active(11);
        // Buying cost 20 of the 30 gold and raised hero 1 to 3.
        assertEquals(10, GameCanvas.session.gold);
        assertEquals(3, Play.hero(1).value);
        Play.press(Play.FIRE, Play.DOWN, Play.DOWN, Play.FIRE, Play.RIGHT, Play.FIRE);
        Play.active(21);
        Play.pick(0);
        Play.active(8);
        // The refused buy leaves the 10 gold and hero 0 at 1.
        assertEquals(10, GameCanvas.session.gold);
        assertEquals(1, Play.hero(0).value);
        Play.press(Play.FIRE, Play.BACK);
        Play.screen(22);
    }

    @Test
    public void partyAndMonstersFollowTheFocus() {
        Play.newGame();
        Play.press(Play.FIRE);
        Play.pick(2);
        Play.pick(1);
        Play.screen(27);
        Play.active(1);
        Widget bar = GameCanvas.root.children[2];
        Play.press(Play.DOWN, Play.DOWN);
        Play.until("the bar on Bran", () -> bar.params[1] == 1);
        Play.press(Play.FIRE);
        Play.screen(32);
        Play.active(1);
        Play.pick(0);
        Play.active(3);
        Play.press(Play.FIRE, Play.BACK);
        Play.screen(22);
        // The lock keeps the game's tick out while list 7 is changed.
        synchronized (GameCanvas.class) {
            GameCanvas.add(GameCanvas.lists[7], 7, 1, 99);
        }
        Play.press(Play.FIRE);
        Play.pick(2);
        Play.pick(2);
        Play.screen(28);
        Play.active(1);
        Widget monster = GameCanvas.root.children[1];
        Play.press(Play.DOWN, Play.DOWN);
        Play.until("the bar on the Bat", () -> monster.params[1] == 7);
        Play.press(Play.BACK);
        Play.screen(22);
    }
}
