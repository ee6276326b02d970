/*
 * Builds and drives a tree of pooled UI nodes: configure or setKind picks a kind, sets the frame
 * decoration and the screen slot, and for composite kinds takes children from a 32-entry static
 * pool and attaches them with addChild. On each update call, control walks down the activeChild
 * chain to the node that has no active child, and that node runs its kind's GameCanvas update
 * routine. paint draws each visible node's frame through paintBorder and then its kind-specific
 * content, and it recurses into all children. show and deactivate move input focus by writing the
 * parent's activeChild. runCommand reads the static mode and value and writes shared GameCanvas
 * state, while recycle returns a whole subtree to the pool.
 */
import javax.microedition.lcdui.Graphics;

public final class Widget implements UiConstants {

    /**
     * Shared by all widgets; paintBorder asks it for corner sizes and draws corners with it, so
     * setSkin must run before any widget with a non-negative corner kind is painted.
     */
    static Skin skin;
    Widget parent;
    /**
     * Fixed capacity of eight; addChild stores at childCount without growing the array, and each
     * child's index mirrors its slot here.
     */
    Widget[] children;
    int childCount;
    /**
     * Selects the branch in setKind, update and paint; kinds 0 and 14 get no update or paint
     * handling.
     */
    int kind;
    /**
     * Gates only this widget's own frame and content in paint; its children are painted either
     * way.
     */
    boolean visible;
    /**
     * Index into GameCanvas.screenStates; setKind zeroes that slot, and neither setKind nor reset
     * clears screen itself, so kinds whose builders do not assign it keep the earlier value.
     */
    int screen;
    /**
     * Set false by setKind; a root widget calls GameCanvas.closeScreen in deactivate only while
     * this is true.
     */
    boolean pending;
    /**
     * Passed to GameCanvas.openPopup when the kind is set to 39.
     */
    int target;
    int step;
    /**
     * Slot of the child that receives update calls, or -1 when this widget handles update itself;
     * the child writes it in show and clears it in deactivate.
     */
    int activeChild;
    /**
     * Checked after a kind-specific update; when set it clears itself together with pausedFlag and
     * stoppedFlag.
     */
    static boolean interrupted = false;
    /**
     * Selects the action of runCommand; -1 and anything above 5 fall to the default branch and do
     * nothing.
     */
    static int mode = -1;
    /**
     * Operand of runCommand for modes 0, 1 and 5.
     */
    static int value = -1;
    static boolean pausedFlag = false;
    static boolean stoppedFlag = false;
    /**
     * Running total that runCommand increases by value in mode 0.
     */
    static int accumulator = 0;
    /**
     * Eight slots, filled in order by addParam or written directly by builders; reset zeroes all
     * eight.
     */
    int[] params;
    int paramCount;
    /**
     * Set to 20 by show, and by setKind for kind 8.
     */
    int timeout;
    /**
     * Position in the parent's children array; addChild assigns it and show writes it into
     * parent.activeChild.
     */
    int index;
    /**
     * x, y, width and height as given to setBounds; reset puts -1 in width and height, so
     * paintBorder draws nothing until new bounds are set.
     */
    int[] bounds;
    /**
     * Corner kind, horizontal edge kind, vertical edge kind and fill color, in that order; a
     * negative entry leaves that part undrawn.
     */
    int[] decor;
    int rows;
    int span;
    int focus;
    int scroll;
    /**
     * Three values that setExtra allocates on first use and reset drops.
     */
    int[] extraValues;
    boolean extraFlag;
    static boolean dirty;
    /**
     * Node taken from a GameCanvas list head by the list builders; secondary starts out equal to
     * it.
     */
    PoolNode primary = null;
    PoolNode secondary = null;
    /**
     * Stack storage for every widget; poolTop is the slot of the next widget obtain hands out.
     */
    private static Widget[] pool = null;
    static int poolTop = 0;

    /**
     * Only the pool creates instances. The arrays allocated here last for the widget's whole life;
     * reset clears their contents instead of replacing them.
     */
    private Widget() {
        this.childCount = 0;
        this.children = new Widget[8];
        this.decor = new int[4];
        this.kind = 0;
        this.step = 0;
        this.pending = false;
        this.index = 0;
        this.bounds = new int[4];
        this.params = new int[8];
    }

    // Widgets are preallocated and reused through a fixed-size stack.
    static void initPool() {
        // Fills all 32 slots and sets poolTop to the last one, so the first obtain returns
        // pool[31], and 32 obtains without a recycle use up every widget. Calling it again
        // discards the previous pool together with its widgets.
        pool = new Widget[32];
        poolTop = 31;
        for (int i = 0; i < 32; i++) {
            pool[i] = new Widget();
        }
    }

    static Widget obtain() {
        // Pops from the top: with poolTop at 31 it returns pool[31] and leaves poolTop at 30. The
        // slot is not cleared, because recycle overwrites it when a widget comes back. The
        // returned widget keeps the kind, visibility, decor and screen it had before, so callers
        // set them through configure or setKind.
        Widget widget = pool[poolTop];
        poolTop--;
        return widget;
    }

    final void recycle() {
        // Children are returned depth first, so the whole subtree goes back to the pool; each
        // child is pushed before its parent, which ends up on top of the stack.
        for (int i = 0; i < childCount; i++) {
            children[i].recycle();
            children[i] = null;
        }
        // reset runs before the push, so the widget is detached from its parent and its list nodes
        // by the time it is next obtained.
        reset();
        poolTop++;
        pool[poolTop] = this;
    }

    private void addParam(int param) {
        // Appends at paramCount, which reset sets back to 0, so params count from the last
        // recycle.
        params[paramCount] = param;
        paramCount++;
    }

    final void setInsets(int cornerKind, int topKind, int sideKind, int fillColor) {
        // Only stores the values; paintBorder reads them on each paint, so a change shows up on
        // the next frame.
        decor[0] = cornerKind;
        decor[1] = topKind;
        decor[2] = sideKind;
        decor[3] = fillColor;
    }

    static void setSkin(Skin skin) {
        Widget.skin = skin;
    }

    final void update() {
        // The shared dirty flag is cleared on every update call of any widget, whether or not this
        // widget handles the update.
        if (dirty) {
            dirty = false;
        }
        // Only the widget at the end of the activeChild chain runs its kind's update; an ancestor
        // with an active child just forwards the call at the end of this method, so each update
        // call from the root reaches the switch below in exactly one node.
        if (activeChild < 0) {
            switch (kind) {
            case 1:
                GameCanvas.updateList(this);
                break;
            case 2:
                GameCanvas.updateSplash(this);
                break;
            case 3:
                GameCanvas.updateDialog(this);
                break;
            case 4:
                GameCanvas.updateFirstPage(this);
                break;
            case 5:
                GameCanvas.updateSecondPage(this);
                break;
            case 6:
                GameCanvas.updateThirdPage(this);
                break;
            case 7:
                GameCanvas.updateOverlay();
                break;
            case 8:
                GameCanvas.updateMessageBox(this);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 43:
                GameCanvas.updatePanel(this);
                break;
            case 14:
            default:
                break;
            case 15:
            case 16:
                GameCanvas.updateConfirm(this);
                break;
            case 17:
                GameCanvas.updatePrompt(this);
                break;
            case 18:
                break;
            case 19:
                GameCanvas.updateInventory(this);
                break;
            case 20:
                GameCanvas.updateHelp(this);
                break;
            case 21:
                GameCanvas.updateGameOver(this);
                break;
            case 22:
                GameCanvas.updateStatusBar(this);
                break;
            case 23:
                GameCanvas.updatePurchase(this);
                break;
            case 24:
                GameCanvas.updateOptions(this);
                break;
            case 25:
                GameCanvas.updateResults(this);
                break;
            case 26:
                GameCanvas.updateCredits(this);
                break;
            case 27:
                GameCanvas.updateDetails(this);
                break;
            case 28:
                GameCanvas.updateCollection(this);
                break;
            case 29:
                GameCanvas.updateProgress(this);
                break;
            case 30:
                break;
            case 31:
                break;
            case 32:
                GameCanvas.updateSkillList(this);
                break;
            case 33:
                GameCanvas.updateBagList(this);
                break;
            case 34:
                GameCanvas.updateIntro(this);
                break;
            case 35:
                GameCanvas.updateBasic(this);
                break;
            case 36:
                GameCanvas.updatePauseMenu(this);
                break;
            case 37:
                GameCanvas.updateMainMenu(this);
                break;
            case 38:
                GameCanvas.updateSettings(this);
                break;
            case 39:
                // The popup kind works on the shared GameCanvas.popup instead of on this widget,
                // and it deactivates itself once popupState becomes non-zero.
                GameCanvas.updatePopup(GameCanvas.popup);
                if (GameCanvas.popupState != 0) {
                    deactivate();
                }
                break;
            case 40:
                GameCanvas.updateHidden(this);
                break;
            }
            // The interrupted flag is tested only after a kind-specific update; consuming it also
            // clears the paused and stopped flags that runCommand modes 2 and 3 set.
            if (interrupted) {
                interrupted = false;
                pausedFlag = false;
                stoppedFlag = false;
                return;
            }
            return;
        }
        // Input goes to the active child while one is set.
        this.children[activeChild].update();
    }

    final void deactivate() {
        // A child hands input back by clearing its parent's activeChild, so the parent's own
        // update runs on the next call. A root widget has no parent to return to, and it closes
        // the screen only when pending is set.
        if (null != parent) {
            parent.activeChild = -1;
            return;
        }
        if (pending) {
            GameCanvas.closeScreen();
        }
    }

    final void hide() {
        // Focus is released before visibility changes, so a hidden child stops receiving update
        // calls.
        deactivate();
        visible = false;
    }

    final void show() {
        // Claims input by writing its own index into the parent's activeChild, so any sibling that
        // held focus loses it without being told. Any active child of this widget is dropped, and
        // focus, step and timeout start over.
        if (null != parent) {
            parent.activeChild = index;
        }
        activeChild = -1;
        visible = true;
        focus = -1;
        step = 0;
        timeout = 20;
    }

    final void paint(Graphics graphics) {
        // The frame is drawn before the kind content, so the content paints over the fill and the
        // edges; when the bounds have positive size, paintBorder leaves the clip set to them for
        // the drawing that follows.
        if (this.visible) {
            paintBorder(graphics);
            switch (this.kind) {
            case 2:
                GameCanvas.paintSplash(graphics, this);
                break;
            case 3:
                GameCanvas.paintDialog(graphics, this);
                break;
            case 4:
                GameCanvas.paintFirstPage(graphics, this);
                break;
            case 5:
                GameCanvas.paintSecondPage(graphics, this);
                break;
            case 6:
                GameCanvas.paintThirdPage(graphics, this);
                break;
            case 7:
                GameCanvas.paintOverlay(graphics);
                break;
            case 8:
                GameCanvas.paintMessageBox(graphics);
                break;
            case 9:
                GameCanvas.paintTextPanel(graphics, this);
                break;
            case 10:
                GameCanvas.paintValuePanel(graphics, this);
                break;
            case 11:
                GameCanvas.paintItemPanel(graphics, this);
                break;
            case 12:
                GameCanvas.paintNoticePanel(graphics, this);
                break;
            case 13:
                GameCanvas.paintInputPanel(graphics, this);
                break;
            case 14:
            default:
                break;
            case 15:
            case 16:
                // Confirm kinds raise the shared confirmVisible flag on every frame in which they
                // are drawn.
                GameCanvas.confirmVisible = true;
                GameCanvas.paintConfirm(graphics, this);
                break;
            case 17:
                GameCanvas.paintPrompt(graphics, this);
                break;
            case 18:
                GameCanvas.paintPlaceholder(graphics, this);
                break;
            case 19:
                break;
            case 20:
                GameCanvas.paintHelp(graphics, this);
                break;
            case 21:
                GameCanvas.paintGameOver(graphics, this);
                break;
            case 22:
                GameCanvas.paintStatusBar(graphics, this);
                break;
            case 23:
                GameCanvas.paintPurchase(graphics, this);
                break;
            case 24:
                GameCanvas.paintOptions(graphics, this);
                break;
            case 25:
                GameCanvas.paintResults(graphics, this);
                break;
            case 26:
                GameCanvas.paintCredits(graphics, this);
                break;
            case 27:
                GameCanvas.paintDetails(graphics, this);
                break;
            case 28:
                GameCanvas.paintCollection(graphics, this);
                break;
            case 29:
                GameCanvas.paintProgress(graphics, this);
                break;
            case 30:
                GameCanvas.paintBlank(graphics, this);
                break;
            case 31:
                GameCanvas.paintBar(graphics, this);
                break;
            case 32:
                GameCanvas.paintSkillList(graphics, this);
                break;
            case 33:
                GameCanvas.paintBagList(graphics, this);
                break;
            case 34:
                GameCanvas.paintIntro(graphics, this);
                break;
            case 35:
                break;
            case 36:
                GameCanvas.paintPauseMenu(graphics, this);
                break;
            case 37:
                GameCanvas.paintMainMenu(graphics, this);
                break;
            case 38:
                GameCanvas.paintSettings(graphics, this);
                break;
            case 39:
                GameCanvas.paintPopup(graphics, GameCanvas.popup);
                break;
            case 40:
                GameCanvas.paintHidden(graphics);
                break;
            case 43:
                GameCanvas.paintExtraPanel(graphics, this);
                break;
            }
        }
        // Children are painted even when this widget is hidden, in slot order, so later children
        // are drawn over earlier ones.
        for (int i = 0; i < this.childCount; i++) {
            children[i].paint(graphics);
        }
    }

    final void addChild(Widget child) {
        // The child's index equals its slot, and show relies on this to find it through
        // parent.activeChild, so each builder fixes a child's focus index by the order in which it
        // adds that child.
        child.parent = this;
        children[childCount] = child;
        children[childCount].index = childCount;
        childCount++;
    }

    final void removeChildren() {
        // Each child subtree goes back to the pool, while this widget keeps its own kind and
        // parent.
        for (int i = 0; i < childCount; i++) {
            children[i].recycle();
            children[i] = null;
        }
        childCount = 0;
    }

    private void reset() {
        // Clears only links, counts, params and the bounds size; kind, visible, decor, screen,
        // rows and span stay as they were until the next configure or setKind.
        paramCount = 0;
        childCount = 0;
        extraValues = null;
        this.parent = null;
        this.primary = null;
        this.secondary = null;
        // Width and height of -1 make paintBorder skip the frame of a widget that is set up with
        // setKind alone.
        bounds[3] = -1;
        bounds[2] = -1;
        for (int i = 0; i < 8; i++) {
            this.params[i] = 0;
        }
    }

    private void setExtra(int first, int second, int third, boolean flag) {
        // The array is allocated on first use and reused until reset drops it.
        if (extraValues == null) {
            extraValues = new int[3];
        }
        extraValues[0] = first;
        extraValues[1] = second;
        extraValues[2] = third;
        extraFlag = flag;
    }

    private void setBounds(int x, int y, int width, int height) {
        this.bounds[0] = x;
        this.bounds[1] = y;
        this.bounds[2] = width;
        this.bounds[3] = height;
    }

    // Draws the background fill, the four edges and the corner images of the frame.
    private void paintBorder(Graphics graphics) {
        // A null bounds array or a non-positive width or height means no frame, no fill and no
        // clip change; a newly constructed widget has width and height 0 and a recycled one has
        // -1, so both are skipped.
        if (bounds == null || this.bounds[2] <= 0 || this.bounds[3] <= 0) {
            return;
        }
        int cornerKind = decor[0];
        int topKind = decor[1];
        int sideKind = decor[2];
        int fillColor = decor[3];
        int cornerW = 0;
        int cornerH = 0;
        // Edge thicknesses come from frameSteps, indexed by edge kind; a negative kind gives
        // thickness 0, so on that axis the fill reaches the bounds.
        int edgeH = topKind >= 0 ? frameSteps[topKind] : 0;
        int edgeW = sideKind >= 0 ? frameSteps[sideKind] : 0;
        if (cornerKind >= 0) {
            cornerW = skin.cornerWidth(cornerKind);
            cornerH = skin.cornerHeight(cornerKind);
        }
        // The fill is inset by one edge thickness on each side: for bounds 40, 130, 160, 60 and
        // edge thickness t it starts at 40 + t, 130 + t and measures 160 - 2t by 60 - 2t.
        int fillX = bounds[0] + edgeW;
        int fillY = bounds[1] + edgeH;
        int fillW = bounds[2] - (edgeW << 1);
        int fillH = bounds[3] - (edgeH << 1);
        graphics.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
        if (fillColor >= 0) {
            graphics.setColor(fillColor);
            graphics.fillRect(fillX, fillY, fillW, fillH);
        }
        // Horizontal edges run between the corners, starting cornerW in from the left and
        // shortened by two corner widths; the bottom edge starts edgeH above the lower bound and
        // is drawn mirrored. The vertical edges do the same with the corner height and edge width.
        paintHorizontalEdge(graphics, topKind, bounds[0] + cornerW, bounds[1], bounds[2] - (cornerW << 1), false);
        paintHorizontalEdge(graphics, topKind, bounds[0] + cornerW, bounds[1] + bounds[3] - edgeH, bounds[2] - (cornerW << 1), true);
        paintVerticalEdge(graphics, sideKind, bounds[0], bounds[1] + cornerH, bounds[3] - (cornerH << 1), false);
        paintVerticalEdge(graphics, sideKind, bounds[0] + bounds[2] - edgeW, bounds[1] + cornerH, bounds[3] - (cornerH << 1), true);
        // Corners are drawn last so they cover the ends of the edges. The final argument tells
        // skin which corner it is drawing: 0 top-left, 2 top-right, 1 bottom-left and 3
        // bottom-right, matching the positions passed.
        if (cornerKind >= 0) {
            skin.drawCorner(graphics, cornerKind, bounds[0], bounds[1], 0);
            skin.drawCorner(graphics, cornerKind, bounds[0] + bounds[2] - cornerW, bounds[1], 2);
            skin.drawCorner(graphics, cornerKind, bounds[0], bounds[1] + bounds[3] - cornerH, 1);
            skin.drawCorner(graphics, cornerKind, bounds[0] + bounds[2] - cornerW, bounds[1] + bounds[3] - cornerH, 3);
        }
    }

    static void paintHorizontalEdge(Graphics graphics, int kind, int x, int y, int length, boolean far) {
        // thickness is the offset of the edge's last row. With far false each line goes at y plus
        // its offset k, and with far true at y + thickness - k, so the far edge is the near edge
        // flipped: for offset 1 and thickness 3, the near edge draws at y + 1 and the far edge at
        // y + 2. Negative kinds draw nothing.
        if (kind < 0) {
            return;
        }
        int thickness = frameSteps[kind] - 1;
        switch (kind) {
        case 0:
            graphics.setColor(0x5B346B);
            graphics.drawLine(x, y + (far ? thickness : 0), x + length, y + (far ? thickness : 0));
            graphics.drawLine(x, y + (far ? thickness - 1 : 1), x + length, y + (far ? thickness - 1 : 1));
            graphics.drawLine(x, y + (far ? thickness - 6 : 6), x + length, y + (far ? thickness - 6 : 6));
            graphics.setColor(0xCF95DF);
            graphics.drawLine(x, y + (far ? thickness - 2 : 2), x + length, y + (far ? thickness - 2 : 2));
            graphics.drawLine(x, y + (far ? thickness - 4 : 4), x + length, y + (far ? thickness - 4 : 4));
            graphics.setColor(0xDEBEFF);
            graphics.drawLine(x, y + (far ? thickness - 3 : 3), x + length, y + (far ? thickness - 3 : 3));
            graphics.setColor(0xFFFFFF);
            graphics.drawLine(x, y + (far ? thickness - 5 : 5), x + length, y + (far ? thickness - 5 : 5));
            break;
        case 1:
            graphics.setColor(0xDEAA6E);
            graphics.drawLine(x, y + (far ? thickness : 0), x + length, y + (far ? thickness : 0));
            graphics.setColor(0xFFCF99);
            graphics.drawLine(x, y + (far ? thickness - 1 : 1), x + length, y + (far ? thickness - 1 : 1));
            graphics.setColor(0x906D63);
            graphics.drawLine(x, y + (far ? thickness - 2 : 2), x + length, y + (far ? thickness - 2 : 2));
            break;
        case 2:
            graphics.setColor(0x000000);
            graphics.drawLine(x, y + (far ? thickness : 0), x + length, y + (far ? thickness : 0));
            graphics.setColor(0xFAFF9D);
            graphics.drawLine(x, y + (far ? thickness - 1 : 1), x + length, y + (far ? thickness - 1 : 1));
            graphics.setColor(0xC2AA6E);
            graphics.drawLine(x, y + (far ? thickness - 2 : 2), x + length, y + (far ? thickness - 2 : 2));
            graphics.setColor(0x000000);
            graphics.drawLine(x, y + (far ? thickness - 3 : 3), x + length, y + (far ? thickness - 3 : 3));
            break;
        case 3:
            graphics.setColor(0xD85154);
            graphics.drawLine(x, y + (far ? thickness : 0), x + length, y + (far ? thickness : 0));
            break;
        }
    }

    static void paintVerticalEdge(Graphics graphics, int kind, int x, int y, int length, boolean far) {
        // Uses the same row pattern as paintHorizontalEdge turned sideways, with the offsets
        // applied to x. It has no branch for kind 3, so that kind draws no vertical lines here,
        // although it draws a horizontal one.
        if (kind < 0) {
            return;
        }
        int thickness = frameSteps[kind] - 1;
        switch (kind) {
        case 0:
            graphics.setColor(0x5B346B);
            graphics.drawLine(x + (far ? thickness : 0), y, x + (far ? thickness : 0), y + length);
            graphics.drawLine(x + (far ? thickness - 1 : 1), y, x + (far ? thickness - 1 : 1), y + length);
            graphics.drawLine(x + (far ? thickness - 6 : 6), y, x + (far ? thickness - 6 : 6), y + length);
            graphics.setColor(0xCF95DF);
            graphics.drawLine(x + (far ? thickness - 2 : 2), y, x + (far ? thickness - 2 : 2), y + length);
            graphics.drawLine(x + (far ? thickness - 4 : 4), y, x + (far ? thickness - 4 : 4), y + length);
            graphics.setColor(0xDEBEFF);
            graphics.drawLine(x + (far ? thickness - 3 : 3), y, x + (far ? thickness - 3 : 3), y + length);
            graphics.setColor(0xFFFFFF);
            graphics.drawLine(x + (far ? thickness - 5 : 5), y, x + (far ? thickness - 5 : 5), y + length);
            break;
        case 1:
            graphics.setColor(0xDEAA6E);
            graphics.drawLine(x + (far ? thickness : 0), y, x + (far ? thickness : 0), y + length);
            graphics.setColor(0xFFCF99);
            graphics.drawLine(x + (far ? thickness - 1 : 1), y, x + (far ? thickness - 1 : 1), y + length);
            graphics.setColor(0x906D63);
            graphics.drawLine(x + (far ? thickness - 2 : 2), y, x + (far ? thickness - 2 : 2), y + length);
            break;
        case 2:
            graphics.setColor(0x000000);
            graphics.drawLine(x + (far ? thickness : 0), y, x + (far ? thickness : 0), y + length);
            graphics.setColor(0xFAFF9D);
            graphics.drawLine(x + (far ? thickness - 1 : 1), y, x + (far ? thickness - 1 : 1), y + length);
            graphics.setColor(0xC2AA6E);
            graphics.drawLine(x + (far ? thickness - 2 : 2), y, x + (far ? thickness - 2 : 2), y + length);
            graphics.setColor(0x000000);
            graphics.drawLine(x + (far ? thickness - 3 : 3), y, x + (far ? thickness - 3 : 3), y + length);
            break;
        }
    }

    final void runCommand() {
        // Acts on the static mode and value instead of on arguments, so callers set both before
        // calling; this widget only supplies screen, for modes 1 and 4, which skip the write when
        // screen is negative. For example, mode 0 with value 5 and accumulator 10 leaves
        // accumulator at 15.
        switch (mode) {
        case 0:
            accumulator += value;
            break;
        case 1:
            if (this.screen >= 0) {
                GameCanvas.screenStates[screen] = value;
                break;
            }
            break;
        case 2:
            pausedFlag = true;
            break;
        case 3:
            stoppedFlag = true;
            break;
        case 4:
            if (this.screen >= 0) {
                GameCanvas.screenStates[screen] = 0;
                break;
            }
            break;
        case 5:
            GameCanvas.commandValue = value;
            break;
        case 6:
        default:
            break;
        }
    }

    final void setKind(int kind) {
        // Clears the navigation state first, so a reused widget starts with no active child, no
        // focus and no scroll, then runs the kind's builder. Builders append to any children the
        // widget already has; a widget fresh from obtain has none.
        this.kind = kind;
        rows = 0;
        step = 0;
        activeChild = -1;
        focus = -1;
        pending = false;
        scroll = 0;
        switch (kind) {
        case 1:
            clearLayout();
            break;
        case 2:
            buildSplash();
            break;
        case 3:
            buildDialog();
            break;
        case 4:
            // Page kinds 4 to 6 pick a fixed screen slot; kinds whose setup does not set screen
            // keep the earlier value, which is why the list builders assign screen before calling
            // setKind(1).
            screen = 28;
            rows = 2;
            break;
        case 5:
            screen = 29;
            break;
        case 6:
            screen = 30;
            break;
        case 7:
            break;
        case 8:
            timeout = 20;
            setInsets(1, 2, 2, 0xD85154);
            break;
        case 9:
            setInsets(1, 2, 2, 0xD85154);
            break;
        case 10:
            setInsets(1, 2, 2, 0xD85154);
            break;
        case 11:
            setInsets(1, 2, 2, 0xD85154);
            break;
        case 12:
            setInsets(1, 2, 2, 0xFFDFBE);
            break;
        case 13:
            break;
        case 14:
            break;
        case 15:
            buildConfirm();
            break;
        case 16:
            buildConfirm();
            break;
        case 17:
            buildPrompt();
            break;
        case 18:
            buildPlaceholder();
            break;
        case 19:
            buildInventory();
            break;
        case 20:
            buildHelp();
            break;
        case 21:
            buildGameOver();
            break;
        case 22:
            buildStatusBar();
            break;
        case 23:
            buildPurchase();
            break;
        case 24:
            buildOptions();
            break;
        case 25:
            buildResults();
            break;
        case 26:
            buildCredits();
            break;
        case 27:
            buildDetails();
            break;
        case 28:
            buildCollection();
            break;
        case 29:
            buildProgress();
            break;
        case 30:
            buildBlank();
            break;
        case 31:
            buildBar();
            break;
        case 32:
            buildSkillList();
            break;
        case 33:
            buildBagList();
            break;
        case 34:
            buildIntro();
            break;
        case 35:
            break;
        case 36:
            buildPauseMenu();
            break;
        case 37:
            buildMainMenu();
            break;
        case 38:
            buildSettings();
            break;
        case 39:
            // The popup is opened with this widget's target, and this widget's update later
            // follows GameCanvas.popupState.
            GameCanvas.openPopup(target, 0, 5, -1, 0);
            break;
        case 40:
            buildHidden();
            break;
        case 41:
            break;
        case 42:
            break;
        case 43:
            break;
        }
        // Runs after the builder, so it zeroes the slot of the screen the builder chose; builders
        // that call setKind on their children have already zeroed the children's slots.
        GameCanvas.screenStates[screen] = 0;
    }

    private void buildDialog() {
        // Sets the frame, the extra values and screen 25, then adds two hidden children: a kind 8
        // box at slot 0 and a kind 2 box at slot 1, both at 40, 130 and 160 by 60.
        setInsets(0, 2, 2, 0xD85154);
        setExtra(4112, 1032, 264224, false);
        this.screen = 25;
        Widget child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(2, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildProgress() {
        this.screen = 12;
        // rows is one less than the value lists[8].count() returns.
        this.rows = GameCanvas.lists[8].count() - 1;
        setInsets(0, 2, 2, 0xD85154);
        setExtra(16388, 258, 264224, false);
    }

    final void configure(int kind, int x, int y, int width, int height, boolean visible) {
        // Bounds and visibility are stored before setKind, which changes neither of them, so both
        // survive the kind setup.
        setBounds(x, y, width, height);
        this.visible = visible;
        setKind(kind);
    }

    private void buildMainMenu() {
        // Adds seven hidden children whose slots are their focus indices: 0 kind 15, 1 to 3 the
        // page kinds 4 to 6 sharing one 32, 56, 176 by 208 frame, 4 the overlay, 5 a kind 2 box
        // and 6 a full 240 by 320 kind 40 layer. The page children get their frame through
        // setInsets after configure, because setKind sets no insets for kinds 4 to 6. The overlay
        // is set up with setKind alone, so it keeps the bounds left by reset or construction and
        // paints no frame.
        screen = 0;
        rows = 7;
        span = 1;
        Widget child = Widget.obtain();
        child.configure(15, 32, 56, 176, 208, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(4, 32, 56, 176, 208, false);
        child.setInsets(0, 2, 2, 0xD85154);
        addChild(child);
        child = Widget.obtain();
        child.configure(5, 32, 56, 176, 208, false);
        child.setInsets(0, 2, 2, 0xD85154);
        addChild(child);
        child = Widget.obtain();
        child.configure(6, 32, 56, 176, 208, false);
        child.setInsets(0, 2, 2, 0xD85154);
        addChild(child);
        child = Widget.obtain();
        child.setKind(7);
        child.visible = false;
        addChild(child);
        child = Widget.obtain();
        child.configure(2, 40, 130, 160, 60, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(40, 0, 0, 240, 320, false);
        addChild(child);
    }

    private void buildSplash() {
        screen = 20;
        setInsets(1, 2, 2, 0xBABABA);
    }

    private void buildIntro() {
        screen = 1;
        rows = 6;
        setInsets(0, 2, 2, 0xD85154);
    }

    /**
     * GameCanvas.fillList fills the list child before addChild, and the list gets no bounds of its
     * own. The slots are 0 the list, 1 a visible kind 30 panel, 2 a hidden kind 20 and 3 a hidden
     * kind 8.
     */
    private void buildOptions() {
        setInsets(0, 2, 2, 0xD85154);
        screen = 9;
        rows = 3;
        span = rows;
        Widget child = Widget.obtain();
        child.setKind(1);
        child.setExtra(16388, 258, 264224, false);
        GameCanvas.fillList(0, child, -1);
        child.span = 4;
        addChild(child);
        child = Widget.obtain();
        child.configure(30, 46, 189, 148, 55, true);
        addChild(child);
        child = Widget.obtain();
        child.configure(20, 32, 56, 176, 208, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildConfirm() {
        // Shared by kinds 15 and 16; slot 0 is a kind 2 box and slot 1 a kind 8 box at the same
        // place, both hidden.
        setInsets(0, 2, 2, 0xD85154);
        screen = 14;
        rows = 3;
        span = 3;
        Widget child = Widget.obtain();
        child.configure(2, 40, 130, 160, 60, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildSettings() {
        setInsets(0, 2, 2, 0xD85154);
        screen = 18;
        rows = 3;
        span = 3;
    }

    private void buildSkillList() {
        // screen is set to 17 before setKind(1), so the list keeps it and setKind zeroes
        // screenStates[17]. rows is assigned after setKind, which would otherwise clear it, and is
        // one less than the count of list 5; primary and secondary both start at that list's head.
        setInsets(0, 2, 2, 0xD85154);
        Widget child = Widget.obtain();
        child.screen = 17;
        child.setKind(1);
        child.rows = GameCanvas.lists[5].count() - 1;
        child.span = 4;
        child.primary = GameCanvas.lists[5].head;
        child.secondary = child.primary;
        child.setExtra(16388, 258, 264224, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(3, 45, 75, 150, 170, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(30, 46, 189, 148, 55, true);
        addChild(child);
    }

    private void buildBagList() {
        setInsets(0, 2, 2, 0xD85154);
        // Same layout as buildSkillList but on list 6, and GameCanvas.prepareList runs on the
        // child before rows and the head are read from that list.
        Widget child = Widget.obtain();
        child.screen = 17;
        child.setKind(1);
        GameCanvas.prepareList(child);
        child.rows = GameCanvas.lists[6].count() - 1;
        child.span = 4;
        child.primary = GameCanvas.lists[6].head;
        child.secondary = child.primary;
        child.setExtra(16388, 258, 264224, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(3, 45, 75, 150, 170, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(30, 46, 189, 148, 55, true);
        addChild(child);
    }

    private void buildResults() {
        setInsets(0, 2, 2, 0xD85154);
        screen = 24;
        // rows copies GameCanvas.entryCount at build time; later changes to the count are not seen
        // here.
        rows = GameCanvas.entryCount;
        Widget child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildHelp() {
        setInsets(0, 2, 2, 0xD85154);
        span = 3;
        Widget child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildBlank() {
        // Draws no corners or edges, only the fill; paintBorder still sets the clip when the
        // bounds are positive.
        setInsets(-1, -1, -1, 0xF6E09D);
    }

    private void buildBar() {
        setInsets(1, 2, 2, 0xD85154);
    }

    private void buildGameOver() {
        screen = 2;
        rows = GameCanvas.entryCount;
        setInsets(0, 2, 2, 0xD85154);
        Widget child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildStatusBar() {
        setInsets(0, 2, 2, 0xD85154);
        screen = 3;
        rows = GameCanvas.entryCount;
        Widget child = Widget.obtain();
        // The first child is a visible list with screen 4 and the extra flag set to true. Slot 4
        // is a kind 19 child set up through setKind alone, so it has no frame, and paint draws
        // nothing for kind 19.
        child.setKind(1);
        child.screen = 4;
        child.rows = 3;
        child.span = 3;
        child.visible = true;
        child.setExtra(16388, 258, 264224, true);
        addChild(child);
        child = Widget.obtain();
        child.configure(18, 118, 72, 85, 103, true);
        addChild(child);
        child = Widget.obtain();
        child.configure(30, 36, 189, 168, 55, true);
        addChild(child);
        child = Widget.obtain();
        child.configure(17, 118, 86, 85, 90, false);
        addChild(child);
        child = Widget.obtain();
        child.setKind(19);
        addChild(child);
        child = Widget.obtain();
        child.configure(20, 32, 56, 176, 208, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildPlaceholder() {
        setInsets(-1, -1, -1, 0xF6E09D);
        // params[1] is set to -1 and params[0] is copied from GameCanvas.defaultParams at build
        // time.
        this.params[1] = -1;
        this.params[0] = GameCanvas.defaultParams[0];
    }

    private void buildPrompt() {
        setInsets(1, 2, 2, 0xFFE7FF);
        rows = 3;
        span = 3;
        screen = 5;
    }

    private void buildInventory() {
        this.screen = 26;
        this.span = 3;
        this.setExtra(16388, 258, 264224, false);
    }

    private void buildPurchase() {
        setInsets(0, 2, 2, 0xD85154);
        screen = 6;
        rows = 3;
        span = 3;
        Widget child = Widget.obtain();
        child.setKind(1);
        child.setExtra(16388, 258, 264224, false);
        child.span = 4;
        child.primary = GameCanvas.lists[0].head;
        child.secondary = child.primary;
        // An empty list 0 gives rows 0; here rows is the count itself, where the skill and bag
        // lists use the count minus one.
        child.rows = (child.primary == null ? 0 : child.primary.count());
        child.screen = 7;
        addChild(child);
        child = Widget.obtain();
        child.configure(30, 46, 189, 148, 55, true);
        addChild(child);
        child = Widget.obtain();
        child.configure(21, 32, 56, 176, 208, false);
        // The game-over child gets one param, 1, appended at params[0] after its own setup has
        // run.
        child.addParam(1);
        addChild(child);
        child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildCredits() {
        screen = 8;
        // Adds five hidden children: slot 0 kind 16, slots 1 and 2 the page kinds 4 and 5 with
        // their frames set by setInsets, slot 3 a kind 2 box and slot 4 a kind 8 box.
        setInsets(0, 2, 2, 0xD85154);
        rows = 5;
        Widget child = Widget.obtain();
        child.configure(16, 32, 56, 176, 208, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(4, 32, 56, 176, 208, false);
        child.setInsets(0, 2, 2, 0xD85154);
        addChild(child);
        child = Widget.obtain();
        child.configure(5, 32, 56, 176, 208, false);
        child.setInsets(0, 2, 2, 0xD85154);
        addChild(child);
        child = Widget.obtain();
        child.configure(2, 40, 130, 160, 60, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void clearLayout() {
        // Kind 1 lists get no frame and no fill, and paint has no branch for kind 1, so list
        // widgets draw nothing themselves.
        setInsets(-1, -1, -1, -1);
    }

    private void buildPauseMenu() {
        // Sets no insets, so the frame comes from whatever decor the widget already holds.
        screen = 16;
        rows = 5;
    }

    private void buildDetails() {
        // The list shares screen 10 with its parent and takes its rows from the head of the
        // session entries; the kind 31 bar child records 3 and the head's key in its params.
        setInsets(0, 2, 2, 0x0C8AE6);
        screen = 10;
        Widget list = Widget.obtain();
        list.screen = screen;
        list.setKind(1);
        list.setExtra(16388, 258, 264224, false);
        list.primary = GameCanvas.session.entries.head;
        list.secondary = list.primary;
        list.rows = list.primary.count();
        list.span = 4;
        list.visible = false;
        addChild(list);
        Widget child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
        child = Widget.obtain();
        child.configure(31, 0, 220, 240, 25, true);
        child.params[0] = 3;
        child.params[1] = list.primary.key;
        addChild(child);
    }

    private void buildCollection() {
        // Same arrangement as buildDetails but on list 7, with the bar recording 7. The list is
        // added before its fields are set, which works because addChild stores the reference. The
        // bar sits at slot 1 and the kind 8 box at slot 2, the reverse of buildDetails.
        setInsets(0, 2, 2, 0x0C8AE6);
        screen = 11;
        Widget list = Widget.obtain();
        list.screen = screen;
        list.setKind(1);
        addChild(list);
        list.span = 4;
        list.setExtra(16388, 258, 264224, false);
        list.primary = GameCanvas.lists[7].head;
        list.secondary = list.primary;
        list.rows = list.primary.count();
        Widget child = Widget.obtain();
        child.configure(31, 0, 220, 240, 25, true);
        child.params[0] = 7;
        child.params[1] = list.primary.key;
        addChild(child);
        child = Widget.obtain();
        child.configure(8, 40, 130, 160, 60, false);
        addChild(child);
    }

    private void buildHidden() {
        // No frame, and fill color 0, which is black and passes the non-negative check in
        // paintBorder.
        setInsets(-1, -1, -1, 0);
    }
}
