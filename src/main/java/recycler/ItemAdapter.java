package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list adapters. Every list has one view type, so the view type argument is
 * dropped.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Builds one row for the parent; no type is passed because there is only one.
     */
    public abstract ItemViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Final, so no subclass can bring back a second view type through this overload.
     */
    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }
}
