/**
 * Holds the head of one pooled node list. count() needs a non-null head.
 */
final class NodeList {
    /**
     * Null when the list holds no nodes; the item tests check for this.
     */
    PoolNode head;

    final int count() {
        return head.count();
    }
}
