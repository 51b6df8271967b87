/*
 * Linear layout manager whose smooth scrolling ends with the target item aligned to the start of
 * the list rather than merely brought into view.
 */
package notepad.note.notas.notes.notizen.util.recyclerView;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnappingLinearLayoutManager extends LinearLayoutManager {
    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        // A fresh scroller for each call; its target position tells it where to stop.
        RecyclerView.SmoothScroller scroller = new SnappingScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    protected SnappingLinearLayoutManager() {
        // Passes no context; being protected, the constructor can only be called from subclasses
        // or this package.
        super(null);
    }

    private class SnappingScroller extends LinearSmoothScroller {
        SnappingScroller(Context context) {
            super(context);
        }

        /**
         * The inherited preference follows scroll direction and aligns to the end when moving
         * toward later items; fixing it to start puts the target at the top either way.
         */
        @Override
        protected int getVerticalSnapPreference() {
            // Snap the target item to the start
            return SNAP_TO_START;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Reuses the manager's own direction vector, which for a vertical list points up or
            // down depending on whether the target lies before or after the first child.
            return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }
}
