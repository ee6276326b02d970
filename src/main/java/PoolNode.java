/**
 * Keeps a fixed pool of 512 doubly linked nodes that carry a key and a value, and uses them to
 * build lists sorted by ascending key behind a head node. obtain pops a blank node from the pool
 * and release pushes it back, so a node must be unlinked before it is released. update is the main
 * entry: it searches from the head with findNode, changes the value under a matching key, splices
 * in a new node on a miss, and unlinks and releases a node whose value drops to zero or below.
 */
public final class PoolNode implements UiConstants {
    PoolNode prev;
    PoolNode next;
    byte flag;
    int key;
    int value;

    /**
     * Free stack: pool[0..poolTop] holds the nodes that are free now.
     */
    static PoolNode[] pool = null;
    static int poolTop = 0;

    static void initPool() {
        pool = new PoolNode[512];
        // Index of the top free node, so the first obtain hands out pool[511].
        poolTop = 511;
        for (int i = 0; i < 512; i++) {
            pool[i] = new PoolNode();
        }
    }

    static PoolNode obtain() {
        PoolNode node = pool[poolTop];
        poolTop--;
        // Clears links, key and value so a recycled node carries nothing from its last list.
        node.reset();
        return node;
    }

    final void release() {
        poolTop++;
        pool[poolTop] = this;
    }

    private PoolNode() {
        reset();
    }

    private void reset() {
        this.prev = null;
        this.next = null;
        this.flag = 0;
        this.key = 0;
        this.value = 0;
    }

    final void unlink() {
        if (null != this.prev) {
            this.prev.next = this.next;
        }
        if (null != this.next) {
            this.next.prev = this.prev;
        }
        // Clearing its own links keeps a released node from pointing back into the list it left.
        this.next = null;
        this.prev = null;
    }

    /**
     * Splices after between this node and its old successor, keeping links valid in both
     * directions.
     */
    final void insertAfter(PoolNode after) {
        if (null != this.next) {
            this.next.prev = after;
            after.next = this.next;
        }
        this.next = after;
        after.prev = this;
    }

    /**
     * Counts this node as well, so a head with two nodes after it gives 3.
     */
    final int count() {
        int n = 0;
        for (PoolNode node = this; null != node; node = node.next) {
            n++;
        }
        return n;
    }

    /**
     * idx must be below count(), because the walk does not check for the end of the list; idx 0
     * returns this node.
     */
    final PoolNode nodeAt(int idx) {
        PoolNode node = null;
        if (idx < 0) {
            return null;
        }
        node = this;
        for (int i = 0; i < idx; i++) {
            node = node.next;
        }
        return node;
    }

    /**
     * Returns this node on an exact key match, null when searchKey is below this key, otherwise the
     * last node whose next key exceeds searchKey. Callers must check the key, since a miss returns
     * the predecessor.
     */
    private PoolNode findNode(int searchKey) {
        PoolNode node = null;
        if (key == searchKey) {
            return this;
        }
        if (key > searchKey) {
            return null;
        }
        for (node = this; node.next != null; node = node.next) {
            if (node.next.key > searchKey) {
                break;
            }
        }
        return node;
    }

    /**
     * Returns the node whose successor is the first key not less than searchKey, or the tail when
     * there is none; for keys 2, 5, 9 and searchKey 6 it returns 5.
     */
    final PoolNode findInsertPoint(int searchKey) {
        PoolNode node;
        for (node = this; null != node; node = node.next) {
            if (null == node.next) {
                break;
            }
            if (node.next.key < searchKey) {
                continue;
            }
            return node;
        }
        return node;
    }

    // Adjusts the value kept under a key in the sorted list, adding or removing nodes as needed.
    static void update(PoolNode headNode, int key, int min_qty, int max_qty) {
        PoolNode newNode = null;
        PoolNode existingNode = null;

        if (headNode == null) {
            return;
        }

        // A new node takes max_qty as its starting value, and none is made when max_qty is zero or
        // below.
        if (key < headNode.key) {
            if (max_qty > 0) {
                newNode = PoolNode.obtain();
                newNode.key = key;
                newNode.value = max_qty;
                headNode.insertAfter(newNode);
            }
        } else {
            // As key is at least the head key here, findNode never returns null; for keys 2, 5, 9
            // and key 6 it returns 5, and the new node gives 2, 5, 6, 9.
            existingNode = headNode.findNode(key);
            if (existingNode.key == key) {
                existingNode.value = GameCanvas.clamp(existingNode.value, min_qty, max_qty);
                // A value at or below zero removes the entry, so a stored node always holds a
                // positive value.
                if (existingNode.value <= 0) {
                    existingNode.unlink();
                    existingNode.release();
                }
            } else if (max_qty > 0) {
                newNode = PoolNode.obtain();
                newNode.key = key;
                newNode.value = max_qty;
                existingNode.insertAfter(newNode);
            }
        }
    }

    /**
     * Skips the head, which acts as a sentinel, and scans linearly without using the sort order.
     */
    final PoolNode findByKey(int searchKey) {
        PoolNode node = this.next;
        while (node != null) {
            if (node.key != searchKey) {
                node = node.next;
                continue;
            }
            // matched
            return node;
        }
        return null;
    }
}
