package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list rows.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Takes the row's root view, as every RecyclerView holder must.
     */
    public ItemViewHolder(View view) {
        super(view);
    }
}
