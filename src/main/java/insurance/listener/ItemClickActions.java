/*
 * Static hooks for an item click listener, with and without a position; both bodies are empty.
 */
package insurance.listener;

import com.galravo.insurance.listener.OnItemClickListener;

public final class ItemClickActions {
    public static void notifyItemClicked(OnItemClickListener listener) {
    }

    public static void notifyItemClickedAt(OnItemClickListener listener, int position) {
    }
}
