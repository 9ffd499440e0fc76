package drag;

/**
 * An adapter whose rows can be moved by dragging; positions are adapter positions.
 */
public interface ItemMoveListener {
    void onItemMove(int from, int to);
}
