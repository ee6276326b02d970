/**
 * Builds trees of pooled nodes that drive the game's screen flow, each node stepping through
 * states 0 to 3 and calling GameCanvas enter and update methods chosen by its kind. update runs
 * once per frame from the root. In state 0 a node of type 0 moves to state 1; in state 1 it moves
 * to state 2 and calls the enter method for its kind; in state 2 it calls the per-kind update each
 * frame and counts ticks, until something sets state 3. A node reports completion only when it and
 * every child below it are in state 3, and release returns a whole subtree to the 32-slot pool.
 */
public final class StateNode implements UiConstants {
    int depth;
    /**
     * Fixed capacities: at most 8 children, 40 values and 6 args per node, as addChild and addArg
     * do not check bounds.
     */
    StateNode[] children;
    int[] values;
    int childCount;
    int type;
    int kind;
    int posX;
    int posY;
    int param;
    int timer;
    int ticks;
    int state;
    int[] args;
    int argCount;
    int flags;

    private static StateNode[] pool = null;
    static int poolTop = 0;
    /**
     * Cleared by obtain and by every update call that finds its subtree incomplete.
     */
    static boolean dirty;
    static int counter;

    private StateNode() {
        this.children = new StateNode[8];
        this.values = new int[40];
        this.args = new int[6];
        this.childCount = 0;
        this.flags = 0;
    }

    static void initPool() {
        StateNode.pool = new StateNode[32];
        StateNode.poolTop = 31;
        for (int i = 0; i < 32; i++) {
            StateNode.pool[i] = new StateNode();
        }
    }

    /**
     * Does not reset fields; setKind is what puts a reused node back into state 0 with cleared
     * flags, ticks and timer.
     */
    static StateNode obtain() {
        StateNode node = StateNode.pool[StateNode.poolTop];
        StateNode.poolTop--;
        StateNode.dirty = false;
        return node;
    }

    /**
     * Releases children depth first, so one call on a root frees the whole subtree, and nulls the
     * slots so the parent keeps no references to pooled nodes.
     */
    final void release() {
        for (int i = 0; i < this.childCount; i++) {
            this.children[i].release();
            this.children[i] = null;
        }
        this.clearChildren();
        StateNode.poolTop++;
        StateNode.pool[StateNode.poolTop] = this;
    }

    private void clearChildren() {
        this.childCount = 0;
        this.argCount = 0;
    }

    // Follows the first child down to the deepest node.
    final StateNode firstLeaf() {
        // With root children [A, B] and A having child C, the walk returns C.
        StateNode node = this;
        if (this.childCount <= 0) {
            return node;
        }
        node = this.children[0];
        while (node.childCount > 0) {
            node = node.children[0];
        }
        return node;
    }

    /**
     * Sets argCount directly, so argCount 1 leaves only args[0] valid and a later addArg appends
     * at args[1].
     */
    final void setGeometry(int x, int y, int param, int arg, int argCount) {
        this.posX = x;
        this.posY = y;
        this.param = param;
        this.args[0] = arg;
        this.argCount = argCount;
    }

    final boolean allChildrenDone() {
        boolean isDone = true;
        // Stops at the first child whose state is not 3; with no children it returns true.
        for (int i = 0; i < this.childCount; i++) {
            if (this.children[i].state != 3) {
                isDone = false;
                break;
            }
        }
        return isDone;
    }

    final boolean update() {
        boolean isComplete = false;
        switch (this.state) {
            case 0:
                this.updateWaiting();
                break;
            case 1:
                this.updateAction();
                break;
            case 2:
                this.updateRunning();
                break;
            case 3:
                isComplete = true;
                break;
        }
        for (int i = 0; i < this.childCount; i++) {
            // Java's &= evaluates the right side every time, so every child updates each frame
            // even when this node or an earlier child is not yet complete.
            isComplete &= this.children[i].update();
        }
        if (!isComplete) {
            StateNode.dirty = false;
        }
        return isComplete;
    }

    private void updateWaiting() {
        // Only type 0 advances by itself; a node of another type stays in state 0 until other code
        // changes its state.
        switch (this.type) {
            case 0:
                this.state = 1;
                break;
        }
    }

    private void updateAction() {
        // Setting state 2 before the enter call means any state the enter method sets on this node
        // wins over this one.
        this.state = 2;
        switch (this.kind) {
            case 0:
                GameCanvas.enterSplash(this);
                break;
            case 1:
                GameCanvas.enterMainMenu(this);
                break;
            case 2:
                GameCanvas.enterIntro(this);
                break;
            case 3:
                GameCanvas.enterOptions(this);
                break;
            case 4:
                GameCanvas.enterLoading(this);
                break;
            case 5:
                GameCanvas.enterGameplay(this);
                break;
            case 6:
                GameCanvas.enterPause(this);
                break;
            case 7:
                GameCanvas.enterResults(this);
                break;
            case 8:
                GameCanvas.enterGameOver(this);
                break;
            case 9:
                GameCanvas.enterHelp(this);
                break;
            case 10:
                GameCanvas.enterCredits(this);
                break;
            case 11:
                GameCanvas.enterSettings(this);
                break;
            case 12:
                GameCanvas.enterReset();
                break;
            case 13:
                GameCanvas.enterExit();
                break;
        }
    }

    private void updateRunning() {
        switch (this.kind) {
            // Kinds 0 and 8 finish right after their enter call; kind 1 waits until all its
            // children reach state 3.
            case 0:
                this.state = 3;
                break;
            case 1:
                if (this.allChildrenDone()) {
                    this.state = 3;
                }
                break;
            case 2:
                GameCanvas.updateIntroScene(this);
                break;
            case 3:
                GameCanvas.updateOptionsScene(this);
                break;
            // Kinds 4 and 10 share updateTransition.
            case 4:
                GameCanvas.updateTransition(this);
                break;
            case 5:
                GameCanvas.updateGameplayScene(this);
                break;
            case 6:
                GameCanvas.updatePauseScene(this);
                break;
            case 7:
                GameCanvas.updateTimer(this);
                break;
            case 8:
                this.state = 3;
                break;
            case 9:
                GameCanvas.updateHelpScene(this);
                break;
            case 10:
                GameCanvas.updateTransition(this);
                break;
            case 11:
                GameCanvas.updateSettingsScene(this);
                break;
            case 12:
                GameCanvas.updateResetScene(this);
                break;
            case 13:
                GameCanvas.updateExitScene(this);
                break;
        }
        // Counts frames spent in state 2; setKind and restart reset it to zero.
        this.ticks++;
    }

    final void setKind(int k, int t) {
        this.kind = k;
        this.type = t;
        this.state = 0;
        this.flags = 0;
        this.ticks = 0;
        this.timer = 0;
    }

    final void addChild(StateNode child) {
        this.children[this.childCount] = child;
        this.childCount++;
    }

    final void addArg(int arg) {
        this.args[this.argCount] = arg;
        this.argCount++;
    }

    /**
     * Sending the node back to state 1 makes its enter method run again on the next update.
     */
    final void restart() {
        this.state = 1;
        this.ticks = 0;
    }

}
