/*
 * An ItemTouchHelper callback that allows vertical drags only, hands each drag step to the
 * adapter's onItemMove as a pair of adapter positions, and accepts every move it is offered.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Lets the rows of a DragRecyclerViewAdapter be dragged up and down (no swipe). */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final DragRecyclerViewAdapter adapter;

    public SimpleItemTouchHelperCallback(DragRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so ItemTouchHelper never starts a swipe and onSwiped has nothing
        // to do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                          @NonNull RecyclerView.ViewHolder to) {
        adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        // Returning true tells ItemTouchHelper the holder now sits at the target position, which
        // holds only if onItemMove really moved the row in the adapter.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
