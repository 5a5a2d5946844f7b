/*
 * Lists the users waiting to join a group and lets the viewer approve or reject each one. The
 * group id is read from the activity's intent in onCreate. The request mediator is registered in
 * onStart, asked for the "PendingList" on every onResume, and removed in onStop. Replies return
 * through the RequestGroupListener callbacks: a ListItemsResult replaces the adapter's rows, and a
 * UserId removes that user's row. Tapping a row's check or uncheck icon sends a "RequestAnwsear"
 * notification holding the group, the user and true or false. When the last row is removed, the
 * activity finishes.
 */
package co.pridania.thebudapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.RequestGroupListener;
import co.pridania.thebudapp.api.mediators.ui.RequestGroupMediator;
import co.pridania.thebudapp.model.AnswearModel;
import co.pridania.thebudapp.ui.activity.BaseActivity;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.ListItemsResult;
import com.belravan.client.sdk.dataobjects.user.PendingUser;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment shows the list of users with pending requests to join the group
 */
public class RequestedUserFragment extends BaseFragment implements RequestGroupListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private UserAdapter mAdapter;
    /**
     * Read from the "EXTRA_GROUP_ID" extra and used both for the list request and for every answer
     * sent from a row.
     */
    private GroupId mGroupId;
    private RequestGroupMediator mRequestGroupMediator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getActivity().getIntent().getExtras().getParcelable("EXTRA_GROUP_ID");
        // The name "IRequestMediator" must match the one passed to removeMediator in onStop.
        mRequestGroupMediator = new RequestGroupMediator("IRequestMediator", (BaseActivity) getActivity(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart, before onResume sends the request, means the mediator is in
        // place when the pending list comes back.
        getFacade().registerMediator(mRequestGroupMediator);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back to this screen reloads the list from the server
        // side.
        mRequestGroupMediator.sendNotification("PendingList", mGroupId);
    }

    @Override
    public void onStop() {
        getFacade().removeMediator("IRequestMediator");
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.requested_user_fragment, container, false);
        // Only the lookup happens here; the layout manager and adapter are attached in
        // onViewCreated, which runs after this returns.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_requsted_user);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with its own empty list, and updateList copies replies into it rather
        // than keeping the reply's list.
        mAdapter = new UserAdapter(new ArrayList<PendingUser>());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void responseRequest(ListItemsResult listItemsResult) {
        List<PendingUser> pendingUsers = listItemsResult.getItems();
        // A list reply replaces all current rows rather than merging with them.
        mAdapter.updateList(pendingUsers);
    }

    @Override
    public void responseRequest(User user) {

    }

    @Override
    public void responseRequest(UserId userId) {
        // Called after an answer is processed, so the answered user's row disappears.
        mAdapter.removeUser(userId);
    }

    /**
     * ViewHolder.onClick forwards to an implementation of this only when one is set.
     */
    public interface MyViewHolderClickListener {
        public void onClick(View callerView);
    }

    public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
        private List<PendingUser> mDataSet;

        /**
         * Clears and refills the existing list in place, then redraws every row.
         */
        public void updateList(List<PendingUser> mDataSet) {
            this.mDataSet.clear();
            this.mDataSet.addAll(mDataSet);
            notifyDataSetChanged();
        }

        public void clear() {
            this.mDataSet.clear();
            notifyDataSetChanged();
        }

        /**
         * Finds the first row whose user id equals the given one; pos stays -1 when none matches,
         * and then nothing changes. For example, with rows [A, B, C], removing B gives pos 1, the
         * list becomes [A, C], and only that row is animated out. Once the list is empty, the
         * activity is finished because no requests are left to answer.
         */
        public void removeUser(UserId userId) {
            int pos = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                PendingUser pu = mDataSet.get(i);
                if (userId.equals(pu.getUserId())) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mDataSet.remove(pos);
                notifyItemRemoved(pos);
                if (mDataSet.isEmpty()) {
                    getActivity().finish();
                }
            }
        }

        public UserAdapter(List<PendingUser> myDataset) {
            mDataSet = myDataset;
        }


        // Create new views (invoked by the layout manager)
        @Override
        public UserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.requested_user_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The user is final so the click listeners below capture the user bound to this
            // position.
            final PendingUser user = mDataSet.get(position);
            holder.mNameTextView.setText(user.getDisplayName());

            // A picture with a URL is loaded by Picasso with the default avatar as placeholder. A
            // missing picture or URL sets the default avatar directly, so a recycled row never
            // keeps the previous user's image.
            if (user.getPicture() != null) {
                if (user.getPicture().getUrlString() != null) {
                    Picasso.with(getActivity()).load(user.getPicture().getUrlString())
                            .placeholder(R.drawable.ic_default_user_avatar).into(holder.mProfile);
                } else {
                    holder.mProfile.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_default_user_avatar));
                }
            } else {
                holder.mProfile.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_default_user_avatar));
            }

            // The listeners are replaced on every bind, so a recycled holder always answers for
            // the user now shown in it.
            holder.mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The check icon approves the request and the uncheck icon rejects it.
                    mRequestGroupMediator.sendNotification("RequestAnwsear",
                            new AnswearModel(mGroupId, user.getUserId(), true));
                }
            });

            holder.mUnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The false flag marks this answer as a rejection of the same group and user.
                    mRequestGroupMediator.sendNotification("RequestAnwsear",
                            new AnswearModel(mGroupId, user.getUserId(), false));
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            private MyViewHolderClickListener myViewHolderClickListener;
            public ImageView mProfile;

            public TextView mNameTextView;

            public ImageView mCheck;

            public ImageView mUnCheck;

            /**
             * The four child views are looked up once per holder so binding does not search the
             * layout again.
             */
            public ViewHolder(View view) {
                super(view);
                mProfile = (ImageView) view.findViewById(R.id.profile_image);
                mNameTextView = (TextView) view.findViewById(R.id.title_name);
                mCheck = (ImageView) view.findViewById(R.id.iv_requested_check);
                mUnCheck = (ImageView) view.findViewById(R.id.iv_requested_uncheck);
            }


            @Override
            public void onClick(View v) {
                if (myViewHolderClickListener != null) {
                    myViewHolderClickListener.onClick(v);
                }
            }
        }
    }
}
