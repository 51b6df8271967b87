package touch;

/**
 * A row that reacts to being picked up and put down by SimpleItemTouchCallback.
 */
public interface ItemTouchViewHolder {

    /**
     * The row has been picked up for a drag or a swipe.
     */
    void onItemSelected();

    /**
     * The drag or swipe is over, so any state set in onItemSelected can be cleared.
     */
    void onItemClear();
}
