/*
 * Tests PoolNode.update and the free lists of PoolNode, Widget and StateNode under the GameCanvas
 * lock, reading poolTop before and after so that every object taken is seen to come back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules the frame rests on: PoolNode.update and the three pools. The game's own tick is held
 * off while the pools are used here.
 */
public class PoolTest {
    static {
        // The game makes the pools as it starts.
        Play.until("the pools", () -> Widget.poolTop > 0);
    }

    @Test
    public void updateAddsClampsAndDrops() {
        synchronized (GameCanvas.class) {
            PoolNode head = PoolNode.obtain();
            head.key = 4;
            head.value = 1;
            int top = PoolNode.poolTop;
            // Starting from head 4, keys 6 and 2 are added; 2, added last, lands right after the
            // head, which gives three nodes, with 6 at 3 and 2 at 5.
            PoolNode.update(head, 6, 1, 3);
            PoolNode.update(head, 2, 1, 5);
            assertEquals(2, head.next.key);
            assertEquals(5, head.findByKey(2).value);
            assertEquals(3, head.count());
            assertEquals(3, head.findByKey(6).value);
            PoolNode.update(head, 6, 5, 9);
            assertEquals(5, head.findByKey(6).value);
            PoolNode.update(head, 6, 0, 2);
            assertEquals(2, head.findByKey(6).value);
            PoolNode.update(head, 6, 0, 0);
            assertNull(head.findByKey(6));
            // Keys 6 and 2 took two nodes, and dropping 6 at value 0 gave one back, so one node
            // stays out.
            assertEquals(top - 1, PoolNode.poolTop);
            head.next.release();
            head.release();
        }
    }

    @Test
    public void poolsHandOutAndTakeBack() {
        synchronized (GameCanvas.class) {
            int top = Widget.poolTop;
            Widget parent = Widget.obtain();
            parent.configure(21, 0, 0, 240, 320, true);
            assertEquals(1, parent.childCount);
            // The parent and its one child are both taken from the pool.
            assertEquals(top - 2, Widget.poolTop);
            parent.recycle();
            assertEquals(top, Widget.poolTop);
            // The last widget returned is the first one handed out again.
            assertSame(parent, Widget.obtain());
            parent.recycle();

            top = StateNode.poolTop;
            StateNode node = StateNode.obtain();
            node.addChild(StateNode.obtain());
            node.release();
            // Releasing the parent also returns its child.
            assertEquals(top, StateNode.poolTop);
            assertSame(node, StateNode.obtain());
            node.release();
        }
    }
}
