/*
 * Shows a list of users as tappable rows and keeps a set of selected user identifiers that
 * outlives any one row. Each bind sets the row's marker from that set. A tap toggles the tapped
 * user's identifier, redraws that row and tells the listener whether anything is still selected.
 * updateAll selects or clears every user at once, and getSelected returns the identifiers as a new
 * list.
 */
package co.pridania.thebudapp.ui.adapter.call;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belravan.client.sdk.dataobjects.user.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallAdapter extends RecyclerView.Adapter<CallViewHolder> {

    private final List<User> users;
    private final OnCallAdapterListener onCallAdapterListener;
    /**
     * Keyed by identifier rather than position, so a mark stays with its user when rows move.
     * Adding an identifier that is already present changes nothing.
     */
    private Set<String> selectedUser = new HashSet<>();

    public CallAdapter(List<User> users, OnCallAdapterListener onCallAdapterListener) {
        this.users = users;
        this.onCallAdapterListener = onCallAdapterListener;
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CallViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final CallViewHolder holder, int position) {
        final User user = users.get(position);
        holder.bindModel(user);

        // Both branches are needed because holders are reused and may still show an earlier row's
        // mark. INVISIBLE keeps the marker's space, so the row layout does not shift.
        if (selectedUser.contains(user.getUserId().getIdentifier())) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
        }

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, since the one passed to
                // onBindViewHolder may be stale by then. NO_POSITION means the row is no longer
                // laid out, so the tap is dropped.
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                User clickedUser = users.get(clickedPosition);
                if (selectedUser.contains(clickedUser.getUserId().getIdentifier())) {
                    selectedUser.remove(clickedUser.getUserId().getIdentifier());
                } else {
                    selectedUser.add(clickedUser.getUserId().getIdentifier());
                }

                notifyItemChanged(holder.getAdapterPosition());
                // Reports true while at least one user stays selected. For example, deselecting
                // one of two selected users still reports true.
                onCallAdapterListener.isSelected(!selectedUser.isEmpty());
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * true adds every listed user's identifier and false empties the set. Either way the listener
     * gets the new state before all rows are redrawn.
     */
    public void updateAll(boolean isAddAll) {
        if (isAddAll) {
            for (User user : users) {
                selectedUser.add(user.getUserId().getIdentifier());
            }
        } else {
            selectedUser.clear();
        }

        onCallAdapterListener.isSelected(!selectedUser.isEmpty());

        notifyDataSetChanged();
    }

    /**
     * Stores the caller's set itself, so later taps also change that set. Nothing is redrawn and
     * the listener is not called here.
     */
    public void setSelectedUser(Set<String> selectedUser) {
        this.selectedUser = selectedUser;
    }

    /**
     * The copy follows HashSet iteration order, not the order of the user list.
     */
    public List<String> getSelected() {
        return new ArrayList<>(selectedUser);
    }

    public interface OnCallAdapterListener {
        void isSelected(boolean selected);
    }
}
