/*
 * Shows a user's organizations in a list and handles taps in one of two modes, chosen by the
 * is_selectable flag. In selectable mode a tap records the organization and either finishes at
 * once or, when the user has no default organization, first asks whether to make it the default.
 * The choice is then posted as two sticky EventBus events and the activity closes. Otherwise a tap
 * opens the organization's details screen. The user and the flag come from the activity intent or
 * the saved bundle, and a sticky UpdateUserOrganizationEvent replaces the user and refreshes the
 * list.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.UserUpdateOrganizationGroupListener;
import co.pridania.thebudapp.api.mediators.IUserOrganizationDetailsMediator;
import co.pridania.thebudapp.api.mediators.ui.UserUpdateOrganizationMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.UpdateOrganization;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.OrganizationDetailsActivity;
import co.pridania.thebudapp.ui.component.SimpleDividerItemDecoration;
import co.pridania.thebudapp.ui.event.OrganizationSelectedEvent;
import co.pridania.thebudapp.ui.event.OrganizationSelectedMemberEvent;
import co.pridania.thebudapp.ui.event.UpdateUserOrganizationEvent;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.user.User;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberOrganizationFragment extends BaseFragment implements UserUpdateOrganizationGroupListener {
    @BindView(R.id.rv_organization)
    RecyclerView mRecyclerView;

    private OrganizationAdapter adapter;
    private User user;
    private Organization defaultOrganization;
    private Organization seletedOrganization;
    private UserUpdateOrganizationMediator mediator;
    private boolean isSelectable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mediator's name appends this fragment's toString() to the base name, and onStop
        // removes it by the same expression, so both must yield the same string; this fragment
        // receives the mediator's updated and error callbacks.
        mediator = new UserUpdateOrganizationMediator(IUserOrganizationDetailsMediator.NAME + toString(), (BaseActivity) getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.organization_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Extras are read only on first creation. With saved state, these fields are read from
        // the saved bundle instead.
        if (savedInstanceState == null) {
            // The intent must carry a non-null EXTRA_USER, because getDefaultOrganization is
            // called on it right away; is_selectable falls back to false.
            Intent intentExtra = getActivity().getIntent();
            user = intentExtra.getExtras().getParcelable("EXTRA_USER");
            isSelectable = intentExtra.getExtras().getBoolean("is_selectable", false);
            defaultOrganization = user.getDefaultOrganization();
        } else {
            user = savedInstanceState.getParcelable("EXTRA_USER");
            isSelectable = savedInstanceState.getBoolean("is_selectable", false);
            defaultOrganization = user.getDefaultOrganization();
        }

        // The adapter holds the user's organization list as given, and that list's size drives
        // getItemCount.
        adapter = new OrganizationAdapter(user.getOrganizations());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), true));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration happens after onViewCreated has built the adapter, so a sticky update
        // delivered on registering finds the adapter in place.
        EventBus.getDefault().register(this);
        getFacade().registerMediator(mediator);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, in the reverse order of onStart.
        EventBus.getDefault().unregister(this);
        getFacade().removeMediator(IUserOrganizationDetailsMediator.NAME + toString());
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so with saved state the same three fields are read again
        // from the same keys.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("EXTRA_USER");
            defaultOrganization = user.getDefaultOrganization();
            isSelectable = savedInstanceState.getBoolean("is_selectable", false);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the keys that onViewCreated and onViewStateRestored read back.
        outState.putParcelable("EXTRA_USER", user);
        outState.putBoolean("is_selectable", isSelectable);
    }


    /**
     * Being sticky, an event posted before onStart is delivered when this fragment registers; it
     * runs on the main thread because it updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateUserOrganizationEvent(UpdateUserOrganizationEvent event) {
        user = event.getUser();
        defaultOrganization = user.getDefaultOrganization();
        adapter.updateList(user.getOrganizations());
        // Removing the sticky event keeps it from being delivered again on the next registration
        // in a later onStart.
        EventBus.getDefault().removeStickyEvent(event);
    }


    public class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.ViewHolder> {
        private List<Organization> mDataSet;

        public OrganizationAdapter(List<Organization> myDataset) {
            mDataSet = myDataset;
        }

        /**
         * Swaps in the new list and redraws every row.
         */
        public void updateList(List<Organization> organizations) {
            mDataSet = organizations;
            notifyDataSetChanged();
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView mNameTextView;
            public TextView defaultText;
            public ImageView mImageSelected;
            private MyViewHolderClickListener myViewHolderClickListener;

            public ViewHolder(View view) {
                super(view);
                mNameTextView = (TextView) view.findViewById(R.id.title_group);
                defaultText = (TextView) view.findViewById(R.id.title_group_default);
                mImageSelected = (ImageView) view.findViewById(R.id.iv_check);

                // Taps are taken only from the content child; in an item layout without it, rows
                // ignore taps.
                View content = view.findViewById(R.id.content);
                if (content != null) {
                    content.setOnClickListener(this);
                }


            }
            public void setMyViewHolderClickListener(MyViewHolderClickListener myViewHolderClickListener) {
                this.myViewHolderClickListener = myViewHolderClickListener;
            }

            @Override
            public void onClick(View v) {
                // A tap that comes before any listener is set does nothing.
                if (myViewHolderClickListener != null) {
                    myViewHolderClickListener.onClick(v);
                }
            }
        }



        @Override
        public OrganizationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.member_organization_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final Organization organization = mDataSet.get(position);
            holder.mNameTextView.setText(organization.getName());

            // In selectable mode the check image is hidden; otherwise its visibility stays as the
            // layout sets it.
            if (isSelectable) {
                holder.mImageSelected.setVisibility(View.GONE);
            }

            // The default label appears only outside selectable mode, on the row whose
            // organization equals the user's default.
            if (!isSelectable && defaultOrganization != null && defaultOrganization.equals(organization)) {
                holder.defaultText.setVisibility(View.VISIBLE);
            } else {
                holder.defaultText.setVisibility(View.GONE);
            }

            // A fresh listener is set on every bind so the captured holder matches the recycled
            // row.
            holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time rather than the bound position, which can be
                    // stale after updateList; NO_POSITION, as for a row being removed, makes the
                    // tap a no-op.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final Organization organization = mDataSet.get(holder.getAdapterPosition());
                    if (isSelectable) {
                        seletedOrganization = organization;
                        // With no default yet the user is asked first; otherwise the choice is
                        // posted straight away.
                        if (defaultOrganization == null) {
                            showDialog();
                        } else {
                            organizationSelected();
                        }
                    } else {
                        // Passes App.preferenceManager's current user, not the user field of this
                        // fragment.
                        startActivity(OrganizationDetailsActivity.getCallingIntent(getActivity(), App.preferenceManager.getCurrentUser(), organization));
                        ActivityUtils.activityAppearFromRight(getActivity());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }
    }

    /**
     * Success and error both end the same way: the selection is posted and the activity finishes.
     */
    @Override
    public void updated(User user) {
        organizationSelected();
    }

    @Override
    public void error() {
        organizationSelected();
    }

    private void organizationSelected() {
        // Both events carry the same organization and are sticky, so subscribers that register
        // after this activity finishes still receive them.
        EventBus.getDefault().postSticky(new OrganizationSelectedEvent(seletedOrganization));
        EventBus.getDefault().postSticky(new OrganizationSelectedMemberEvent(seletedOrganization));
        getActivity().finish();
    }

    public interface MyViewHolderClickListener {
        void onClick(View view);
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setMessage(getString(R.string.set_as_default_group, seletedOrganization.getName()))
                .setCancelable(false)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // No posts the selection without changing the default.
                        organizationSelected();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Yes sets the default id on the local user before sending
                        // SetDefaultOrganization; the activity finishes only once the mediator
                        // calls updated or error.
                        user.setDefaultOrganizationId(seletedOrganization.getIdentifier());
                        mediator.sendNotification("SetDefaultOrganization", new UpdateOrganization(user, seletedOrganization));
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
