package touch;

/**
 * An adapter whose rows can be dragged to a new place and swiped away through
 * SimpleItemTouchCallback.
 */
public interface ItemTouchAdapter {

    /**
     * Called at each step of a drag, when the row at fromPosition passes the one at toPosition.
     * Returns true when the row was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when the row at position has been swiped away.
     */
    void onItemDismiss(int position);
}
