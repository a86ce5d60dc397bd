// Small replacement for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder (its 2.x package), on the
// served 3.x library: the 3.x holder under the 2.x name, so 2.x-style adapters bind rows with it.
package com.chad.library.adapter.base;

import android.view.View;

public class BaseViewHolder extends com.chad.library.adapter.base.viewholder.BaseViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
