/*
 * Builds a sectioned list of who has read a message and who received it. Section 0 is the read
 * section and always exists. Section 1, the received section, exists when someone has received the
 * message or some contacts are not counted as read or received. Each section can end in a "more"
 * cell, which gets its own view type and holder and binds no user. refreshData swaps all three
 * lists and redraws everything, so the section and cell counts are worked out from the current
 * list sizes on every call.
 */
package co.pridania.thebudapp.ui.adapter.chat;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;

import com.belravan.client.sdk.dataobjects.user.User;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.List;

public class ChatMessageDetailsAdapter extends SectionedRecyclerViewAdapter<ChatMessageDetailsHeaderViewHolder, RecyclerView.ViewHolder, ChatMessageDetailsHeaderViewHolder> {

    /**
     * Position-to-type mapping and holder creation must agree on this value:
     * getSectionItemViewType returns it for the extra cells, and onCreateItemViewHolder checks it
     * to build the "more" holder.
     */
    private static final int MORE_VIEW_TYPE = -10;

    private List<User> contacts;
    private List<User> receivedUsers;
    private List<User> readUsers;

    public ChatMessageDetailsAdapter(@NonNull List<User> contacts,
                                     @NonNull List<User> readUsers,
                                     @NonNull List<User> receivedUsers) {
        super();
        this.contacts = contacts;
        this.receivedUsers = receivedUsers;
        this.readUsers = readUsers;
    }

    /**
     * This is true when the contacts outnumber the read and received users together. For example,
     * 5 contacts with 2 read and 1 received gives 5-2-1=2, so it is true. With 3 contacts and 3
     * read it gives 0, so it is false.
     */
    private boolean anyNotReceivedUser() {
        return (contacts.size() - readUsers.size() - receivedUsers.size()) > 0;
    }

    private boolean shouldShowReceivedSection() {
        return ((receivedUsers.size() > 0) || anyNotReceivedUser());
    }

    /**
     * Returns 1 or 2: the read section always, plus the received section when it should show.
     */
    @Override
    protected int getSectionCount() {
        int sections = 0;
        if (shouldShowReceivedSection()) {
            sections += 1;
        }
        return sections + 1;
    }

    @Override
    protected int getItemCountForSection(int section) {
        int result = 0;
        switch (section) {
            case 0:
                result = readCellItemsCount();
                break;
            case 1:
                result = receivedCellItemsCount();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        // Positions past the section's users show the "more" cell
        boolean isWaitingItem;
        // A position at or past the section's user count is the extra cell. For example, with 2
        // read users, position 2 in section 0 is the "more" cell.
        if (section == 0)
            isWaitingItem = position >= readUsers.size();
        else
            isWaitingItem = position >= receivedUsers.size();

        return isWaitingItem ? MORE_VIEW_TYPE : super.getSectionItemViewType(section, position);
    }

    /**
     * Adds a "more" cell to the read section whenever the received section is shown. For example,
     * 2 read users with 1 received gives 3 cells, while 3 read out of 3 contacts gives just 3 user
     * cells.
     */
    private int readCellItemsCount() {
        int cells = readUsers.size();
        if (shouldShowReceivedSection()) {
            cells += 1; //For more cell
        }

        return cells;
    }

    /**
     * Adds the extra cell only when some contacts are neither read nor received. For example, 5
     * contacts with 2 read and 1 received gives 1+1=2 cells.
     */
    private int receivedCellItemsCount() {
        int cells = receivedUsers.size();
        if (anyNotReceivedUser()) {
            cells += 1;
        }
        return cells;
    }

    /**
     * No section has a footer, so the footer factory below can return null.
     */
    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected ChatMessageDetailsHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup,
                                                                                 int viewType) {
        return new ChatMessageDetailsHeaderViewHolder(viewGroup);
    }

    @Override
    protected ChatMessageDetailsHeaderViewHolder onCreateSectionFooterViewHolder(ViewGroup viewGroup,
                                                                                 int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int itemViewType) {
        // Any type other than MORE_VIEW_TYPE gets a user row.
        return itemViewType == MORE_VIEW_TYPE ? new ChatMessageDetailsMoreViewHolder(viewGroup) :
                new ChatMessageDetailsViewHolder(viewGroup);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ChatMessageDetailsHeaderViewHolder holder,
                                                 int section) {
        // Sets the header title and the same state icon used on that section's rows.
        switch (section) {
            case 0:
                holder.text.setText(R.string.message_details_read_by);
                holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(holder.stateIcon.getContext(), R.drawable.ic_read));
                break;
            case 1:
                holder.text.setText(R.string.message_details_delivered_to);
                holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(holder.stateIcon.getContext(), R.drawable.ic_delivered));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(ChatMessageDetailsHeaderViewHolder holder,
                                                 int section) {
        //NOOP
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        // user stays null for the "more" cell, whose position is past the list, and for any other
        // section number. In those cases nothing is bound.
        User user = null;
        int accessoryR = 0;
        switch (section) {
            case 0:
                if (position < readUsers.size()) {
                    user = readUsers.get(position);
                }
                accessoryR = R.drawable.ic_read;
                break;
            case 1:
                if (position < receivedUsers.size()) {
                    user = receivedUsers.get(position);
                }
                accessoryR = R.drawable.ic_delivered;
                break;
            default:
                break;
        }

        // The instanceof check keeps the cast from failing on the "more" holder.
        if (user != null && holder instanceof ChatMessageDetailsViewHolder) {
            ChatMessageDetailsViewHolder viewHolder = (ChatMessageDetailsViewHolder) holder;
            viewHolder.bindModel(user);
            viewHolder.bindStateIcon(accessoryR);
        }
    }

    /**
     * Replaces all three lists and redraws fully, because the number of sections can change
     * between 1 and 2.
     */
    public void refreshData(@NonNull List<User> contacts,
                            @NonNull List<User> readUsers,
                            @NonNull List<User> receivedUsers) {
        this.contacts = contacts;
        this.receivedUsers = receivedUsers;
        this.readUsers = readUsers;
        notifyDataSetChanged();
    }
}
