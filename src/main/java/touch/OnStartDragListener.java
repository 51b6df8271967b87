package touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a row start a drag on its own, for example from a drag handle, through the screen's
 * ItemTouchHelper.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
