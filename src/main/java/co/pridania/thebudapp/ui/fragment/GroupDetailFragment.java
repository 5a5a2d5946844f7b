/*
 * Shows a group's members in a scrolling list, marking the group's creator with an owner label and
 * loading each member's picture from its URL. The list starts empty when the view is created.
 * Later, populateGroup stores the group and hands its users to the adapter, so it needs
 * onViewCreated to have run first, or the adapter is still null. A scroll listener checks whether
 * the first row is fully visible and toggles a shadow on the members header. It records the state
 * in scrollState so the shadow changes only on a transition.
 */
package co.pridania.thebudapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.pridania.thebudapp.R;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.user.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private Group mSdkGroup;

    /**
     * Starts at NONE to match the header having no shadow, so the first scroll event that leaves
     * the top applies the shadow exactly once.
     */
    private GroupDetailFragment.ScrollState scrollState = GroupDetailFragment.ScrollState.NONE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_detail_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);


        // specify an adapter
        mAdapter = new MyAdapter(new ArrayList<User>());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first completely visible position is 0 only while the top row is fully on
                // screen. With no rows it is NO_POSITION (-1), which falls into the else branch
                // and shows the shadow.
                if(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (scrollState != GroupDetailFragment.ScrollState.NONE){
                        showShadow(false);
                        scrollState = GroupDetailFragment.ScrollState.NONE;
                    }
                } else {
                    if (scrollState != GroupDetailFragment.ScrollState.SCROLL) {
                        showShadow(true);
                        scrollState = GroupDetailFragment.ScrollState.SCROLL;
                    }
                }

            }
        });

    }

    public void showShadow(boolean isShow) {
        // The header is looked up on each call rather than cached. getView() is non-null only
        // while the fragment's view exists.
        TextView textv = (TextView) getView().findViewById(R.id.tv_members);
        if(isShow) {
            Log.d("shadow", "" + isShow);
            // Radius 1 with a 1-pixel horizontal and 0 vertical offset gives a thin shadow to the
            // right of the text.
            textv.setShadowLayer(1, 1, 0, ContextCompat.getColor(getActivity(), R.color.chase_list_item_silence_color));
        } else {
            Log.d("shadow", "" + isShow);
            // A zero radius removes the shadow layer entirely.
            textv.setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * The group is stored before the list is replaced, so the rebind triggered by updateList
     * already sees the new creator id for the owner label.
     */
    public void populateGroup(Group group) {
        mSdkGroup = group;
        mAdapter.updateList(group.getUsers());
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        private List<User> mDataSet;
        /**
         * Keeps the caller's list reference rather than a copy, then rebinds every row.
         */
        public void updateList(List<User> data){
            mDataSet = data;

            notifyDataSetChanged();
        }

        public MyAdapter(ArrayList<User> myDataset) {
            mDataSet = myDataset;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_detail_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            User user = mDataSet.get(position);

            holder.mNameTextView.setText(user.getDisplayName());
            // This is used for deciding if we should display an owner label or not
            if(mSdkGroup != null && mSdkGroup.getCreatorId() != null && mSdkGroup.getCreatorId().equals(user.getUserId())) {
                holder.mOwnerTextView.setVisibility(View.VISIBLE);
            }else {
                holder.mOwnerTextView.setVisibility(View.GONE);
            }
            if (user.getPicture() != null && user.getPicture().getUrlString() != null) {
                // Loads profile picture asynchronously from web using Picasso
                Picasso.with(getActivity())
                        .load(user.getPicture().getUrlString())
                        .placeholder(R.drawable.ic_default_user_avatar)
                        .into(holder.mImageView);
            } else {
                // Cancels any pending load still aimed at this recycled image view, so an earlier
                // user's picture cannot arrive late and replace the default avatar.
                Picasso.with(getActivity()).cancelRequest(holder.mImageView);
                holder.mImageView.setImageResource(R.drawable.ic_default_user_avatar);
            }
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        /**
         * Finds the row's child views once when the holder is created, so binding does no view
         * lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView mNameTextView;
            public TextView mOwnerTextView;
            public CircleImageView mImageView;

            public ViewHolder(View v) {
                super(v);
                mNameTextView = (TextView) v.findViewById(R.id.member_name);
                mOwnerTextView = (TextView) v.findViewById(R.id.tv_owner);
                mImageView =  (CircleImageView) v.findViewById(R.id.profile_image);
            }
        }
    }

    /**
     * NONE means the top row is fully visible and the header has no shadow. SCROLL means the list
     * has moved past the top and the shadow is shown.
     */
    enum ScrollState {
        NONE,
        SCROLL
    }
}
