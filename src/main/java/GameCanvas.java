import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one canvas. It runs the scene flow (StateNode), the widget tree on screen (Widget)
 * and the data lists (PoolNode), and holds every handler those classes call.
 */
public class GameCanvas extends Canvas implements Runnable, UiConstants {
    /**
     * The game action stored for the right soft key.
     */
    static final int BACK = -1;
    static final int ANCHOR = Graphics.TOP | Graphics.HCENTER;

    static boolean paused;
    static int[] screenStates = new int[31];
    static int commandValue;
    static boolean confirmVisible;
    static int[] defaultParams = new int[1];
    static int entryCount;
    static NodeList[] lists = new NodeList[9];
    static Session session;
    /**
     * target, min, max, result, value of the amount popup.
     */
    static int[] popup = new int[5];
    static int popupState;

    static Widget root;
    static StateNode scene;
    static int nextScene;
    static int key;
    /**
     * 1 to 3; the loop sleeps 160 - 40 * speed milliseconds a tick.
     */
    static int speed = 2;
    static String notice = "";
    /**
     * The next monster to meet, and the gold and monster of the last win.
     */
    static int foe;
    static int won;
    static int met;

    /**
     * Names by node key: heroes 0-2, goods 3-5, monsters 6-9, skills 10-12.
     */
    static final String[] NAMES = {"Aki", "Bran", "Cleo", "Herb", "Tonic", "Elixir", "Slime", "Bat", "Wolf", "Ogre", "Slash", "Guard", "Heal"};
    static final String[] HELP = {"UP/DOWN: choose", "FIRE or OK: act", "Back: go back", "Explore to fight;", "goods raise levels,", "the shop sells them."};
    /**
     * Title, then row labels or lines, by screen id.
     */
    static final String[][] TEXT = {
        {"IMARPG8", "New game", "Story", "Controls", "About", "Gold won", "Title", "Exit"},
        {"Prologue", "The old king is gone.", "Monsters roam the land.", "Three friends set out", "with little gold", "and less sense.", "Their tale begins."},
        {"Game over", "For which hero?"},
        {"Party"},
        {"", "Explore", "Items", "More"},
        {"", "Shop", "Party", "Monsters"},
        {"Shop", "Herb 10G", "Tonic 20G", "Elixir 30G"},
        null,
        {"Credits", "A game by", "the IMARPG8 team", "Made for phones", "240 by 320", "Thanks!"},
        {"Options"},
        {"Party"},
        {"Monsters"},
        {"Loading", "Maps", "Monsters", "Goods", "Party"},
        null,
        {"New game?", "Play again?"},
        null,
        {"Paused", "Resume", "Bag", "Options", "Settings", "Help"},
        {"Skills", "Bag"},
        {"Settings", "Speed", "New game", "Quit to title"},
        null,
        {"IMARPG8", "Press a key"},
        null, null, null,
        {"Victory"},
        null, null, null,
        {"Story", "Three friends leave home", "to beat the monsters."},
        {"Controls", "Arrows move, FIRE acts,", "soft keys: OK and Back."},
        {"About", "IMARPG8, a phone RPG.", "Version 8."},
    };

    GameCanvas() {
        setFullScreenMode(true);
    }

    /**
     * One loop at a time: a thread started by a resume waits here until the old loop has seen
     * paused and ended.
     */
    public void run() {
        synchronized (this) {
            // scene is null only before the first run, so a resumed loop skips the setup.
            if (scene == null) {
                PoolNode.initPool();
                StateNode.initPool();
                Widget.initPool();
                Widget.setSkin(new Skin());
                enterReset();
                startScene(0);
            }
            // This is cleared before the loop so that a thread started after paused was set still
            // runs.
            paused = false;
            while (!paused) {
                tick();
                repaint();
                serviceRepaints();
                try {
                    // Speeds 1, 2 and 3 sleep 120, 80 and 40 ms.
                    Thread.sleep(160 - speed * 40);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * A scene ends when its node is complete and its screen is closed; the one in nextScene
     * follows.
     */
    static synchronized void tick() {
        if (scene.update() && root == null) {
            startScene(nextScene);
        }
        if (root != null) {
            root.update();
        }
        // The key is cleared after every tick, so a press acts in one tick only, and handlers can
        // test key != 0 for a press.
        key = 0;
    }

    protected void keyPressed(int keyCode) {
        // The left soft key code -6 counts as FIRE and -7 as BACK, which matches the "OK" and
        // "Back" labels painted in the corners. Any other key goes through its game action.
        key = keyCode == -6 ? FIRE : keyCode == -7 ? BACK : getGameAction(keyCode);
    }

    protected void paint(Graphics g) {
        Widget w = root;
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setFont(font);
        // The soft keys read Yes and No only if the flag is set again while the tree paints this
        // frame.
        confirmVisible = false;
        if (w != null) {
            w.paint(g);
        }
        // The clip is reset, as the widgets may have narrowed it, so that the soft key labels
        // always draw.
        g.setClip(0, 0, 240, 320);
        g.setColor(colors[0]);
        g.drawString(confirmVisible ? "Yes" : "OK", 4, bottomY, Graphics.TOP | Graphics.LEFT);
        g.drawString(confirmVisible ? "No" : "Back", 236, bottomY, Graphics.TOP | Graphics.RIGHT);
    }

    static void startScene(int kind) {
        if (scene != null) {
            scene.release();
        }
        scene = StateNode.obtain();
        scene.setKind(kind, 0);
    }

    /**
     * The new root closes itself through hide(), deactivate() and closeScreen().
     */
    static void openScreen(int kind) {
        if (root != null) {
            root.recycle();
        }
        root = Widget.obtain();
        root.configure(kind, 0, 0, 240, 320, true);
        root.show();
        root.pending = true;
    }

    static void closeScreen() {
        root.recycle();
        root = null;
    }

    static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    /**
     * In gameplay the pause scene starts; the flags of a half-done command are dropped.
     */
    static synchronized void pauseGame() {
        if (scene != null && scene.kind == 5) {
            startScene(6);
            Widget.interrupted = true;
        }
    }

    // ---- data ----

    /**
     * Builds fresh data, giving the old nodes back to the pool, and leads to the intro.
     */
    static void enterReset() {
        for (int i = 0; i < lists.length; i++) {
            releaseList(lists[i]);
        }
        session = new Session();
        // 30G buys three Herbs or one Elixir.
        session.gold = 30;
        // session.entries and lists[3] are the same list, holding heroes 0-2 at level 1.
        session.entries = lists[3] = makeList(false, 0, 3);
        entryCount = session.entries.count();
        defaultParams[0] = 0;
        lists[0] = new NodeList();
        lists[5] = makeList(true, 10, 3);
        lists[6] = new NodeList();
        lists[7] = makeList(false, 6, 1);
        lists[8] = makeList(true, 1, 4);
        foe = 6;
        nextScene = 2;
    }

    /**
     * n nodes keyed from first, each holding 1, behind a header node (key -1) when asked.
     */
    static NodeList makeList(boolean header, int first, int n) {
        NodeList list = new NodeList();
        PoolNode last = null;
        // Example: header true, first 10 and n 3 give keys -1, 10, 11, 12, which is four nodes.
        for (int i = header ? -1 : 0; i < n; i++) {
            PoolNode node = PoolNode.obtain();
            node.key = i < 0 ? -1 : first + i;
            node.value = 1;
            if (last == null) {
                list.head = node;
            } else {
                last.insertAfter(node);
            }
            last = node;
        }
        return list;
    }

    static void releaseList(NodeList list) {
        // Lists may be null, as they are on the first reset.
        for (PoolNode node = list == null ? null : list.head; node != null; ) {
            PoolNode next = node.next;
            node.release();
            node = next;
        }
    }

    /**
     * Goods 3-5 cost 10, 20 and 30.
     */
    static int price(int good) {
        return (good - 2) * 10;
    }

    static PoolNode find(PoolNode head, int k) {
        return head == null || head.key == k ? head : head.findByKey(k);
    }

    /**
     * Adds delta to the value under k, at most max; a new head is made for k when the list is
     * empty or k is below the head's key, so the list stays sorted. A value that reaches 0 drops
     * its node.
     */
    static void add(NodeList list, int k, int delta, int max) {
        // The new head gets key k before find runs, so find returns it at once.
        if (list.head == null || k < list.head.key) {
            PoolNode head = PoolNode.obtain();
            head.key = k;
            if (list.head != null) {
                head.insertAfter(list.head);
            }
            list.head = head;
        }
        PoolNode node = find(list.head, k);
        // A missing node counts as 0. For example, a value of 98 plus 5 with max 99 becomes 99,
        // and 1 plus -1 becomes 0.
        int v = clamp((node == null ? 0 : node.value) + delta, 0, max);
        // The head's successor is read before update, because the list starts there instead if the
        // head's value ends at 0 or below.
        PoolNode next = list.head.next;
        PoolNode.update(list.head, k, v, v);
        if (list.head.value <= 0) {
            list.head = next;
        }
    }

    /**
     * The row's node: lists with a header node have one node more than rows.
     */
    static PoolNode entry(PoolNode list, int rows, int r) {
        // Example: a header list of 4 nodes shown as 3 rows maps row 0 to node 1, skipping the
        // header. When rows equal the count, the offset is 0.
        return list.nodeAt(list.count() - rows + r);
    }

    static void fillList(int index, Widget w, int focus) {
        w.primary = lists[index].head;
        w.secondary = w.primary;
        w.rows = w.primary == null ? 0 : w.primary.count();
        w.focus = focus;
    }

    /**
     * Copies the bag into lists[6] behind a header node.
     */
    static void prepareList(Widget w) {
        releaseList(lists[6]);
        // With header true and n 0, this builds the header node alone.
        lists[6] = makeList(true, 0, 0);
        for (PoolNode node = lists[0].head; node != null; node = node.next) {
            PoolNode copy = PoolNode.obtain();
            copy.key = node.key;
            copy.value = node.value;
            // The header's key -1 is below every name key, so it stays the first node.
            lists[6].head.findInsertPoint(copy.key).insertAfter(copy);
        }
    }

    /**
     * Explore: the party's levels summed against the next monster's strength.
     */
    static void explore(Widget w) {
        int sum = 0;
        for (PoolNode node = session.entries.head; node != null; node = node.next) {
            sum += node.value;
        }
        met = foe;
        // Monsters cycle 6, 7, 8, 9, then back to 6, because from foe 9 the term (9 - 5) % 4 is 0.
        foe = 6 + (foe - 5) % 4;
        // met is read before foe moves on. Strength is (met - 5) * 3: Slime 3, Bat 6, Wolf 9, Ogre
        // 12. The starting party of three level-1 heroes sums to 3, so it beats only the Slime.
        if (sum >= (met - 5) * 3) {
            // A Slime pays 10G and an Ogre 40G.
            won = (met - 5) * 10;
            session.gold += won;
            Widget.mode = 0;
            Widget.value = won;
            w.runCommand();
            // The dropped good cycles by monster: Slime gives 3 (Herb), Bat 4 (Tonic), Wolf 5
            // (Elixir), and Ogre gives 3 again.
            add(lists[0], 3 + (met - 6) % 3, 1, 99);
            add(lists[7], met, 1, 99);
            nextScene = 7;
        } else {
            nextScene = 8;
        }
        w.hide();
    }

    // ---- shared widget helpers ----

    /**
     * UP/DOWN move the focus over the rows, from -1 to 0 on the first press, keeping it inside
     * scroll..scroll+span.
     */
    static void moveFocus(Widget w, int span) {
        if ((key == UP || key == DOWN) && w.rows > 0) {
            // Focus starts at -1 after fillList with -1, so the first UP or DOWN lands on row 0
            // whichever it is.
            w.focus = w.focus < 0 ? 0 : clamp(w.focus + (key == UP ? -1 : 1), 0, w.rows - 1);
            // The scroll moves only as far as needed. With span 3 and focus 5, scroll may be
            // anywhere from 3 to 5.
            w.scroll = clamp(w.scroll, w.focus - span + 1, w.focus);
        }
    }

    /**
     * Moves the focus; BACK hides. True when FIRE picks a row.
     */
    static boolean chosen(Widget w, int span) {
        moveFocus(w, span);
        if (key == BACK) {
            w.hide();
        }
        // FIRE with focus -1 picks nothing, so a row must first be reached with UP or DOWN. BACK
        // hides but still returns false.
        return key == FIRE && w.focus >= 0;
    }

    static void anyKeyHides(Widget w) {
        if (key != 0) {
            w.hide();
        }
    }

    /**
     * Takes the row a list child wrote into its screen's slot, clearing it.
     */
    static int takeResult(Widget list) {
        int r = screenStates[list.screen];
        // A slot of 0 means no result yet, so only a nonzero slot is cleared.
        if (r != 0) {
            Widget.mode = 4;
            list.runCommand();
        }
        return r;
    }

    /**
     * A screen over a list child: input goes to the list; its BACK hides the screen. Returns the
     * chosen row + 1, or 0.
     */
    static int browse(Widget w) {
        int r = takeResult(w.children[0]);
        // A negative slot is the list's BACK. A slot of 0 hands the input back to the list.
        if (r < 0) {
            w.hide();
        } else if (r == 0) {
            w.activeChild = 0;
        }
        return r;
    }

    /**
     * Gives the message box another kind and shows it with the text.
     */
    static void tell(Widget box, int kind, String text) {
        notice = text;
        box.setKind(kind);
        box.show();
    }

    static void drawLines(Graphics g, String[] lines, int from, int to, int y) {
        g.setColor(0);
        // Lines are centred on x 120, the middle of the 240-pixel screen, and spaced fontHeight +
        // 4 apart.
        for (int i = from; i < to && i < lines.length; i++, y += fontHeight + 4) {
            g.drawString(lines[i], 120, y, ANCHOR);
        }
    }

    static void drawLine(Graphics g, String line, int y) {
        drawLines(g, new String[] {line}, 0, 1, y);
    }

    static void drawTitle(Graphics g, String title) {
        drawLine(g, title, 10);
    }

    /**
     * Rows scroll..scroll+span of w, focused row highlighted: labels from the text table of
     * w.screen when list is null, else the entry's name and value.
     */
    static void drawRows(Graphics g, Widget w, PoolNode list, int x, int y, int span) {
        for (int r = w.scroll; r < w.rows && r < w.scroll + span; r++, y += fontHeight + 4) {
            PoolNode node = list == null ? null : entry(list, w.rows, r);
            g.setColor(0);
            if (r == w.focus) {
                g.setColor(colors[3]);
                g.fillRect(x - 50, y, 100, fontHeight);
                g.setColor(colors[0]);
            }
            // The index is r + 1, because index 0 of each text row is the title.
            g.drawString(node == null ? TEXT[w.screen][r + 1] : NAMES[node.key] + " " + node.value, x, y, ANCHOR);
        }
    }

    static void drawParty(Graphics g, Widget w, int y) {
        drawRows(g, w, session.entries.head, 120, y, w.rows);
        // The gold line sits four rows down, below the three hero rows and one gap.
        drawLine(g, "Gold " + session.gold, y + 4 * (fontHeight + 4));
    }

    // ---- scenes ----

    static void enterSplash(StateNode n) {
        openScreen(2);
        nextScene = 1;
    }

    static void enterMainMenu(StateNode n) {
        openScreen(37);
        nextScene = 1;
    }

    static void enterIntro(StateNode n) {
        openScreen(34);
        nextScene = 4;
    }

    /**
     * One more intro line every few ticks; done when all show.
     */
    static void updateIntroScene(StateNode n) {
        // A line is added every 4 ticks, on ticks 3, 7, 11 and so on, so all 6 show by tick 23.
        if (n.ticks % 4 == 3 && screenStates[1] < 6) {
            screenStates[1]++;
        }
        if (screenStates[1] >= 6) {
            n.state = 3;
        }
    }

    static void enterOptions(StateNode n) {
        openScreen(24);
        nextScene = 6;
    }

    static void updateOptionsScene(StateNode n) {
        n.state = 3;
    }

    static void enterLoading(StateNode n) {
        openScreen(29);
        nextScene = 5;
    }

    /**
     * Rolls the screen's slot up to its rows, a step a tick. Loading then waits for a key in the
     * basic child and closes the screen; the credits show the extra panel.
     */
    static void updateTransition(StateNode n) {
        Widget w = root;
        if (w == null) {
            n.state = 3;
        } else if (screenStates[w.screen] < w.rows) {
            // The slot counts the shown items and rises by one each tick until it reaches rows.
            screenStates[w.screen]++;
        } else if (n.kind == 10) {
            tell(w.children[w.childCount - 1], 43, "Thanks for playing!");
            n.state = 3;
        } else if (w.childCount == 0) {
            Widget basic = Widget.obtain();
            basic.setKind(35);
            w.addChild(basic);
            basic.show();
        } else if (w.activeChild < 0) {
            closeScreen();
            n.state = 3;
        }
    }

    static void enterGameplay(StateNode n) {
        openScreen(22);
        nextScene = 6;
    }

    static void updateGameplayScene(StateNode n) {
        n.state = 3;
    }

    static void enterPause(StateNode n) {
        openScreen(36);
        nextScene = 5;
    }

    static void updatePauseScene(StateNode n) {
        n.state = 3;
    }

    static void enterResults(StateNode n) {
        openScreen(25);
        nextScene = 5;
        tell(root.children[0], 9, "Met " + NAMES[met]);
    }

    /**
     * Closes the results after a fixed number of ticks.
     */
    static void updateTimer(StateNode n) {
        // 60 ticks at speed 2 take about 60 * 80 = 4800 ms.
        if (n.ticks >= 60 && root != null) {
            closeScreen();
        }
        if (root == null) {
            n.state = 3;
        }
    }

    static void enterGameOver(StateNode n) {
        openScreen(21);
        nextScene = 10;
    }

    static void enterHelp(StateNode n) {
        openScreen(20);
        nextScene = 6;
    }

    static void updateHelpScene(StateNode n) {
        n.state = 3;
    }

    static void enterCredits(StateNode n) {
        openScreen(26);
        nextScene = 1;
    }

    static void enterSettings(StateNode n) {
        openScreen(38);
        nextScene = 6;
        Widget box = Widget.obtain();
        box.configure(8, 40, 130, 160, 60, false);
        root.addChild(box);
    }

    static void updateSettingsScene(StateNode n) {
        n.state = 3;
    }

    static void updateResetScene(StateNode n) {
        n.state = 3;
    }

    static void enterExit() {
        // This ends the run loop before the app is destroyed.
        paused = true;
        IMARPG8.instance.destroyApp(true);
    }

    static void updateExitScene(StateNode n) {
        n.state = 3;
    }

    // ---- widgets ----

    /**
     * FIRE writes row + 1 into the list's screen slot, BACK -1; then the parent takes over.
     */
    static void updateList(Widget w) {
        if (chosen(w, w.span) || key == BACK) {
            Widget.mode = 1;
            // The slot gets row + 1 so that 0 stays free to mean no result.
            Widget.value = key == BACK ? -1 : w.focus + 1;
            w.runCommand();
            // Input goes back to the parent, which reads the slot through takeResult.
            w.deactivate();
        }
    }

    static void updateSplash(Widget w) {
        updatePanel(w);
    }

    static void paintSplash(Graphics g, Widget w) {
        if (w.parent == null) {
            drawLines(g, TEXT[20], 0, 2, 140);
        } else {
            drawLines(g, TEXT[20], 0, 1, 152);
        }
    }

    static void updateDialog(Widget w) {
        anyKeyHides(w);
    }

    /**
     * The focused entry of the parent's list.
     */
    static void paintDialog(Graphics g, Widget w) {
        Widget list = w.parent.children[0];
        // The list's focus must be 0 or more here. The dialog opens only after browse has returned
        // a row.
        PoolNode node = entry(list.primary, list.rows, list.focus);
        drawLines(g, new String[] {NAMES[node.key], "Value " + node.value}, 0, 2, 140);
    }

    /**
     * LEFT/RIGHT flip the page's two rows; another key hides it.
     */
    static void updateFirstPage(Widget w) {
        if (key == LEFT || key == RIGHT) {
            // The step flips between 0 and rows - 1; with 2 rows, that is 0 and 1.
            w.step = w.rows - 1 - w.step;
        } else {
            anyKeyHides(w);
        }
    }

    static void updateSecondPage(Widget w) {
        anyKeyHides(w);
    }

    static void updateThirdPage(Widget w) {
        anyKeyHides(w);
    }

    static void paintFirstPage(Graphics g, Widget w) {
        drawLines(g, TEXT[28], 0, 1, 70);
        drawLines(g, TEXT[28], w.step + 1, w.step + 2, 110);
    }

    static void paintSecondPage(Graphics g, Widget w) {
        drawLines(g, TEXT[29], 0, 3, 70);
    }

    static void paintThirdPage(Graphics g, Widget w) {
        drawLines(g, TEXT[30], 0, 3, 70);
    }

    static void updateOverlay() {
        anyKeyHides(root.children[root.activeChild]);
    }

    /**
     * The gold won in all games.
     */
    static void paintOverlay(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(colors[1]);
        g.fillRect(40, 130, 160, 40);
        drawLine(g, "Gold won: " + Widget.accumulator, 142);
    }

    /**
     * Hides on any key or when the timeout runs out.
     */
    static void updatePanel(Widget w) {
        // Because of short-circuiting, a key hides the panel at once without counting the timeout
        // down.
        if (key != 0 || --w.timeout <= 0) {
            w.hide();
        }
    }

    static void updateMessageBox(Widget w) {
        updatePanel(w);
    }

    static void paintMessageBox(Graphics g) {
        drawLine(g, notice, 152);
    }

    static void paintTextPanel(Graphics g, Widget w) {
        paintMessageBox(g);
    }

    static void paintValuePanel(Graphics g, Widget w) {
        paintMessageBox(g);
    }

    static void paintItemPanel(Graphics g, Widget w) {
        paintMessageBox(g);
    }

    static void paintNoticePanel(Graphics g, Widget w) {
        paintMessageBox(g);
    }

    static void paintInputPanel(Graphics g, Widget w) {
        paintMessageBox(g);
    }

    static void paintExtraPanel(Graphics g, Widget w) {
        paintMessageBox(g);
    }

    /**
     * FIRE is yes: a new game. BACK is no: back to the menu, or from the credits to the title.
     */
    static void updateConfirm(Widget w) {
        // && binds tighter than ||, so FIRE always counts, and BACK only on kind 16.
        if (key == FIRE || key == BACK && w.kind == 16) {
            nextScene = key == FIRE ? 12 : 1;
            closeScreen();
        } else if (key == BACK) {
            w.hide();
        }
    }

    static void paintConfirm(Graphics g, Widget w) {
        // Kind 15 draws "New game?" and kind 16 draws "Play again?".
        drawLines(g, TEXT[14], w.kind - 15, w.kind - 14, 150);
    }

    /**
     * Shop, Party and Monsters open over gameplay and go back to it.
     */
    static void updatePrompt(Widget w) {
        if (chosen(w, w.span)) {
            nextScene = 5;
            // Row 0 opens screen 23, and rows 1 and 2 open screens 27 and 28.
            openScreen(w.focus == 0 ? 23 : 26 + w.focus);
        }
    }

    static void paintPrompt(Graphics g, Widget w) {
        drawRows(g, w, null, 160, 100, w.span);
    }

    static void paintPlaceholder(Graphics g, Widget w) {
        g.setColor(palette[w.params[0]]);
        g.fillRect(w.bounds[0] + 20, w.bounds[1] + 15, w.bounds[2] - 40, w.bounds[3] - 50);
        g.setColor(0);
        g.drawString(NAMES[w.params[0]], w.bounds[0] + w.bounds[2] / 2, w.bounds[1] + w.bounds[3] - 25, ANCHOR);
    }

    /**
     * FIRE uses the focused good on the focused hero.
     */
    static void updateInventory(Widget w) {
        if (chosen(w, w.span)) {
            int hero = w.parent.children[1].params[0];
            // The good's key is read before add, which may drop its node.
            add(lists[0], entry(w.primary, w.rows, w.focus).key, -1, 99);
            add(session.entries, hero, 1, 99);
            w.hide();
            tell(w.parent.children[6], 10, NAMES[hero] + " is level " + find(session.entries.head, hero).value);
        }
    }

    /**
     * As a screen the game's help; as a child the three lines of the good in target.
     */
    static String[] helpLines(Widget w) {
        if (w.parent == null) {
            return HELP;
        }
        return new String[] {NAMES[w.target], "Price " + price(w.target) + "G", "Raises a level by 1"};
    }

    /**
     * LEFT/RIGHT turn the pages; another key hides.
     */
    static void updateHelp(Widget w) {
        if (key == LEFT || key == RIGHT) {
            // Example: 6 help lines with span 3 give pages 0 and 1.
            w.step = clamp(w.step + (key == LEFT ? -1 : 1), 0, (helpLines(w).length - 1) / w.span);
        } else {
            anyKeyHides(w);
        }
    }

    static void paintHelp(Graphics g, Widget w) {
        drawTitle(g, "Help");
        drawLines(g, helpLines(w), w.step * w.span, (w.step + 1) * w.span, w.bounds[1] + 40);
    }

    /**
     * Game over: FIRE closes. As the picker (params[0] 1): FIRE hands the focused hero back.
     */
    static void updateGameOver(Widget w) {
        if (chosen(w, w.rows) && w.params[0] == 1) {
            Widget.mode = 5;
            // This hands back the hero's key, not the row.
            Widget.value = session.entries.head.nodeAt(w.focus).key;
            w.runCommand();
        }
        if (key == FIRE) {
            w.hide();
        }
    }

    static void paintGameOver(Graphics g, Widget w) {
        drawLines(g, TEXT[2], w.params[0], w.params[0] + 1, w.bounds[1] + 10);
        drawParty(g, w, w.bounds[1] + 40);
    }

    /**
     * Party rows; FIRE gives the command list the input, whose rows are Explore, Items, More.
     */
    static void updateStatusBar(Widget w) {
        Widget list = w.children[0];
        Widget items = w.children[4];
        int r = takeResult(list);
        // This is refreshed every tick with the focused hero's key, or with defaultParams[0]
        // before any hero is focused. The inventory and the blank panel read it.
        w.children[1].params[0] = w.focus < 0 ? defaultParams[0] : session.entries.head.nodeAt(w.focus).key;
        if (r == 1) {
            explore(w);
        } else if (r == 2) {
            fillList(0, items, -1);
            if (items.rows == 0) {
                tell(w.children[6], 12, "The bag is empty");
            } else {
                items.show();
            }
        } else if (r == 3) {
            w.children[3].show();
        } else if (r == 0) {
            moveFocus(w, w.rows);
            if (key == FIRE) {
                list.show();
            } else if (key == BACK) {
                w.hide();
            }
        }
    }

    static void paintStatusBar(Graphics g, Widget w) {
        drawTitle(g, TEXT[3][0]);
        drawRows(g, w, session.entries.head, 60, 40, w.rows);
        Widget list = w.activeChild == 4 ? w.children[4] : w.children[0];
        drawRows(g, list, list.primary, 60, 110, list.span);
    }

    /**
     * FIRE on a good: the amount popup, then the hero picker, then the sale.
     */
    static void updatePurchase(Widget w) {
        Widget picker = w.children[2];
        // Step 0 browses goods, step 1 waits on the amount popup, and step 2 on the hero picker. A
        // popup that was not taken, or an amount of 0, goes back to step 0.
        if (w.step == 1) {
            w.children[4].visible = false;
            if (popupState == 1 && popup[3] > 0) {
                // It is set to -1 so that a picker closed without a choice leaves it negative, and
                // step 2 then returns without a sale.
                commandValue = -1;
                picker.show();
                w.step = 2;
            } else {
                w.step = 0;
            }
        } else if (w.step == 2) {
            w.step = 0;
            // Example: 2 Tonic cost 20 * 2 = 40G. The bought amount is added to the chosen hero's
            // level.
            int cost = price(popup[0]) * popup[3];
            if (commandValue < 0) {
                return;
            } else if (cost > session.gold) {
                tell(w.children[3], 8, "Not enough gold");
            } else {
                session.gold -= cost;
                add(session.entries, commandValue, popup[3], 99);
                tell(w.children[3], 11, popup[3] + " " + NAMES[popup[0]] + " for " + NAMES[commandValue]);
            }
        } else if (chosen(w, w.span)) {
            // The amount child is added once, as child 4, and reused on later buys.
            if (w.childCount == 4) {
                w.addChild(Widget.obtain());
            }
            Widget amount = w.children[4];
            amount.target = 3 + w.focus;
            amount.configure(39, 40, 110, 160, 80, true);
            amount.setInsets(1, 2, 2, 0xD85154);
            amount.show();
            w.step = 1;
        }
    }

    static void paintPurchase(Graphics g, Widget w) {
        drawTitle(g, TEXT[6][0]);
        drawRows(g, w, null, 120, 40, w.span);
        Widget list = w.children[0];
        drawLine(g, "Bag", 110);
        drawRows(g, list, list.primary, 120, 130, list.span);
    }

    /**
     * FIRE on a good in the bag shows its help.
     */
    static void updateOptions(Widget w) {
        int r = browse(w);
        if (r > 0) {
            Widget help = w.children[2];
            help.target = entry(w.children[0].primary, w.children[0].rows, r - 1).key;
            help.show();
        }
    }

    static void paintOptions(Graphics g, Widget w) {
        drawTitle(g, TEXT[9][0]);
        Widget list = w.children[0];
        drawRows(g, list, list.primary, 120, 40, list.span);
    }

    static void updateResults(Widget w) {
        if (key == FIRE) {
            w.hide();
        }
    }

    static void paintResults(Graphics g, Widget w) {
        drawTitle(g, TEXT[24][0]);
        drawParty(g, w, 40);
        drawLine(g, "Won " + won + "G from " + NAMES[met], 200);
    }

    /**
     * FIRE shows the play-again confirm, LEFT/RIGHT the two pages.
     */
    static void updateCredits(Widget w) {
        if (key == FIRE) {
            w.children[0].show();
        } else if (key == LEFT || key == RIGHT) {
            w.children[key == LEFT ? 1 : 2].show();
        } else if (key == BACK) {
            w.hide();
        }
    }

    static void paintCredits(Graphics g, Widget w) {
        drawTitle(g, TEXT[8][0]);
        drawLines(g, TEXT[8], 1, 1 + screenStates[8], 40);
    }

    /**
     * FIRE on a hero opens the skills.
     */
    static void updateDetails(Widget w) {
        if (browse(w) > 0) {
            openScreen(32);
        }
    }

    static void updateCollection(Widget w) {
        browse(w);
    }

    /**
     * The list and the bar that follows its focused entry.
     */
    static void paintBrowser(Graphics g, Widget w, Widget bar) {
        Widget list = w.children[0];
        drawTitle(g, TEXT[w.screen][0]);
        drawRows(g, list, list.primary, 120, 40, list.span);
        if (list.focus >= 0) {
            bar.params[1] = entry(list.primary, list.rows, list.focus).key;
        }
    }

    static void paintDetails(Graphics g, Widget w) {
        paintBrowser(g, w, w.children[2]);
    }

    static void paintCollection(Graphics g, Widget w) {
        paintBrowser(g, w, w.children[1]);
    }

    static void updateProgress(Widget w) {
    }

    static void paintProgress(Graphics g, Widget w) {
        int step = screenStates[12];
        drawTitle(g, TEXT[12][0]);
        g.setColor(colors[0]);
        g.drawRect(40, 150, 160, 12);
        // w.rows must not be 0. Example: step 2 of 4 rows fills 80 of the 160 pixels.
        g.fillRect(40, 150, 160 * step / w.rows, 12);
        // The label index is kept in 1..rows, so step 0 already shows "Maps".
        drawLines(g, new String[] {TEXT[12][clamp(step, 1, w.rows)], w.childCount > 0 ? "Press a key" : ""}, 0, 2, 170);
    }

    /**
     * The focused entry's value, or the gold; in gameplay the focused hero's level and the gold.
     */
    static void paintBlank(Graphics g, Widget w) {
        Widget list = w.parent.children[0];
        String s = "Gold " + session.gold;
        if (w.parent.kind == 22) {
            s = "Level " + find(session.entries.head, w.parent.children[1].params[0]).value + "  " + s;
        } else if (list.focus >= 0) {
            s = "Value " + entry(list.primary, list.rows, list.focus).value;
        }
        g.setColor(0);
        g.drawString(s, w.bounds[0] + w.bounds[2] / 2, w.bounds[1] + 20, ANCHOR);
    }

    /**
     * A bar for the entry of lists[params[0]] with key params[1].
     */
    static void paintBar(Graphics g, Widget w) {
        PoolNode node = find(lists[w.params[0]].head, w.params[1]);
        g.setColor(palette[4]);
        // The width scales to 150 pixels: value 99 gives 150 and value 1 gives 1. The node for
        // params[1] must exist.
        g.fillRect(80, w.bounds[1] + 8, clamp(node.value, 1, 99) * 150 / 99, 9);
        g.setColor(0);
        g.drawString(NAMES[node.key] + " " + node.value, 40, w.bounds[1] + 5, ANCHOR);
    }

    /**
     * FIRE on an entry shows the dialog.
     */
    static void updateSkillList(Widget w) {
        if (browse(w) > 0) {
            w.children[1].show();
        }
    }

    static void updateBagList(Widget w) {
        updateSkillList(w);
    }

    static void paintSkillList(Graphics g, Widget w) {
        // Kind 32 takes "Skills" and kind 33 takes "Bag".
        drawTitle(g, TEXT[17][w.kind - 32]);
        Widget list = w.children[0];
        drawRows(g, list, list.primary, 120, 40, list.span);
    }

    static void paintBagList(Graphics g, Widget w) {
        paintSkillList(g, w);
    }

    /**
     * FIRE closes once all lines show.
     */
    static void updateIntro(Widget w) {
        // All w.rows lines must show first. The intro scene raises screenStates[1] up to 6.
        if (key == FIRE && screenStates[1] >= w.rows) {
            w.hide();
        }
    }

    static void paintIntro(Graphics g, Widget w) {
        drawTitle(g, TEXT[1][0]);
        drawLines(g, TEXT[1], 1, 1 + screenStates[1], 60);
    }

    static void updateBasic(Widget w) {
        anyKeyHides(w);
    }

    /**
     * Resume, Bag, Options, Settings, Help; what they start comes back here.
     */
    static void updatePauseMenu(Widget w) {
        if (chosen(w, w.rows)) {
            if (w.focus == 1) {
                nextScene = 6;
                openScreen(33);
            } else {
                // Index 1 is never used here, because Bag opens its screen in the branch above.
                // Resume leads to scene 5, Options to 3, Settings to 11 and Help to 9.
                nextScene = new int[] {5, 0, 3, 11, 9}[w.focus];
                w.hide();
            }
        }
    }

    static void paintPauseMenu(Graphics g, Widget w) {
        drawTitle(g, TEXT[16][0]);
        drawRows(g, w, null, 120, 80, w.rows);
    }

    /**
     * Row r shows child r.
     */
    static void updateMainMenu(Widget w) {
        if (chosen(w, w.span)) {
            w.children[w.focus].show();
        }
    }

    static void paintMainMenu(Graphics g, Widget w) {
        drawLines(g, TEXT[0], 0, 1, 110);
        drawRows(g, w, null, 120, 150, w.span);
    }

    /**
     * Speed 1-3 with LEFT/RIGHT, New game, Quit to title.
     */
    static void updateSettings(Widget w) {
        if (w.focus == 0 && (key == LEFT || key == RIGHT)) {
            speed = clamp(speed + (key == LEFT ? -1 : 1), 1, 3);
            tell(w.children[0], 13, "Speed " + speed);
        } else if (chosen(w, w.rows) && w.focus > 0) {
            nextScene = w.focus == 1 ? 12 : 1;
            w.hide();
        }
    }

    static void paintSettings(Graphics g, Widget w) {
        drawTitle(g, TEXT[18][0]);
        drawRows(g, w, null, 120, 60, w.rows);
        drawLine(g, "Speed " + speed, 140);
    }

    static void openPopup(int target, int min, int max, int result, int value) {
        popup[0] = target;
        popup[1] = min;
        popup[2] = max;
        popup[3] = result;
        popup[4] = value;
        popupState = 0;
    }

    /**
     * LEFT/RIGHT set the amount; FIRE takes it, BACK cancels.
     */
    static void updatePopup(int[] p) {
        if (key == LEFT || key == RIGHT) {
            // The amount stays within p[1]..p[2].
            p[4] = clamp(p[4] + (key == LEFT ? -1 : 1), p[1], p[2]);
        } else if (key == FIRE) {
            // Only FIRE copies the amount into the result. popupState 1 means taken and 2 means
            // cancelled.
            p[3] = p[4];
            popupState = 1;
        } else if (key == BACK) {
            popupState = 2;
        }
    }

    static void paintPopup(Graphics g, int[] p) {
        drawLines(g, new String[] {"How many " + NAMES[p[0]] + "?", "< " + p[4] + " >"}, 0, 2, 125);
    }

    /**
     * The black screen before the exit.
     */
    static void updateHidden(Widget w) {
        nextScene = 13;
        closeScreen();
    }

    static void paintHidden(Graphics g) {
    }
}
