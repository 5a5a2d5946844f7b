/*
 * Shows a contact's phone numbers in a dialog list and hands the tapped number back to the target
 * fragment. newInstance packs three parallel lists (numbers, types, statuses) plus the contact id
 * and name into the arguments. onActivityCreated unpacks them after onCreateView has found the
 * list, then attaches PhoneAdapter. For each row the adapter writes the number and its type, and
 * bindStatus picks which indicator views to show from the status at the same index. A tap sends
 * the number, id and name to getTargetFragment through onActivityResult and dismisses, so a target
 * fragment must be set before the dialog is shown.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.UserSelectFragment;

import com.belravan.client.sdk.dataobjects.invite.InvitePhoneNo;

import java.util.ArrayList;
import java.util.List;

public class InvitePhoneSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static String PHONE_NUMBERS = "phone_numbers";
    private static String PHONE_TYPES = "phone_types";
    private static String PHONE_STATUS = "phone_status";
    /**
     * CONTACT_ID and DISPLAY_NAME are public because onItemClick reuses them as extra keys in the
     * result intent, where the receiver reads them back.
     */
    public static String CONTACT_ID = "contact_id";
    public static String DISPLAY_NAME = "display_name";
    private ListView myList;
    /**
     * The numbers, types and status lists are read by the same index: row n uses element n of
     * each. So types and status must be at least as long as numbers, or getView and isContain
     * throw IndexOutOfBoundsException.
     */
    private ArrayList<String> mNumbers;
    private List<String> mStatus;
    private ArrayList<String> mTypes;
    private String mDisplayName;
    private Long mId;

    /**
     * Inputs go into the arguments bundle rather than fields so they survive the fragment being
     * recreated. putLong unboxes contactId, so a null id throws NullPointerException here.
     */
    public static InvitePhoneSelectDialog newInstance(Long contactId, String contactDisplayName,
                                                      ArrayList<String> numbers, ArrayList<String> types, ArrayList<String> status) {
        InvitePhoneSelectDialog phoneSelectDialog = new InvitePhoneSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PHONE_NUMBERS, numbers);
        bundle.putStringArrayList(PHONE_TYPES, types);
        bundle.putStringArrayList(PHONE_STATUS, status);
        bundle.putString(DISPLAY_NAME, contactDisplayName);
        bundle.putLong(CONTACT_ID, contactId);
        phoneSelectDialog.setArguments(bundle);
        return phoneSelectDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title is set on the dialog window, which exists here only because the fragment is
        // shown as a dialog.
        getDialog().setTitle(R.string.select_phone_number);
        View v = inflater.inflate(R.layout.phone_select_dialog_fragment, null, false);
        myList = (ListView) v.findViewById(R.id.list);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, after onCreateView has assigned myList, so the adapter can be
        // attached to it straight away.
        mNumbers = getArguments().getStringArrayList(PHONE_NUMBERS);
        mTypes = getArguments().getStringArrayList(PHONE_TYPES);
        mStatus = getArguments().getStringArrayList(PHONE_STATUS);
        mDisplayName = getArguments().getString(DISPLAY_NAME);
        mId = getArguments().getLong(CONTACT_ID);
        myList.setAdapter(new PhoneAdapter(getActivity(), mNumbers));
        myList.setOnItemClickListener(this);
    }

    /**
     * Status values are tested in the order joined, invited, can be invited, not defined, and only
     * the first match is applied. Only the views named in that branch change; every other view in
     * the row keeps the state it already had. For example, a CAN_BE_INVITED row shows the invite
     * and trophies layouts and hides the status text and joined logo.
     */
    private void bindStatus(ViewHolder holder, String number, int position) {
        if (isContain(number, InvitePhoneNo.InvitePhoneStatus.ALREADY_JOINED.toString(), position)) {
            holder.inviteLayout.setVisibility(View.GONE);
            holder.pbStatus.setVisibility(View.GONE);
            // A number that has already joined shows only the app-user logo; the invite layout and
            // progress bar are hidden.
            holder.budUser.setVisibility(View.VISIBLE);

        } else if (isContain(number, InvitePhoneNo.InvitePhoneStatus.ALREADY_INVITED.toString(), position)) {
            holder.budUser.setVisibility(View.GONE);
            holder.pbStatus.setVisibility(View.GONE);
            holder.trophyLayout.setVisibility(View.GONE);
            holder.invitedLayout.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            holder.pbStatus.setVisibility(View.GONE);
            // An already-invited number shows the invited text in place of the invite and trophies
            // layouts.
            holder.status.setText(getString(R.string.invited));

        } else if (isContain(number, InvitePhoneNo.InvitePhoneStatus.CAN_BE_INVITED.toString(), position)) {
            holder.budUser.setVisibility(View.GONE);
            holder.pbStatus.setVisibility(View.GONE);
            holder.inviteLayout.setVisibility(View.VISIBLE);
            holder.trophyLayout.setVisibility(View.VISIBLE);
            holder.invitedLayout.setVisibility(View.GONE);
            holder.pbStatus.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);

        } else if (isContain(number, InvitePhoneNo.InvitePhoneStatus.NOT_DEFINED.toString(), position)) {
            holder.budUser.setVisibility(View.GONE);
            holder.pbStatus.setVisibility(View.GONE);
            holder.trophyLayout.setVisibility(View.GONE);
            holder.invitedLayout.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            // NOT_DEFINED rows hide every action and show the invalid label.
            holder.status.setText(R.string.invalid);
            holder.pbStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The result comes only from the status stored for this row position, compared with equals, so
     * the match is exact and case-sensitive.
     */
    private boolean isContain(String checkNumber, String status, int position) {
        String currentItem = mStatus.get(position);
        if (currentItem.equals(status))
            return true;

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen number travels under UserSelectFragment.EXTRA_NUMBER, together with the
        // contact id and name, so the target knows which contact it belongs to. onActivityResult
        // is called directly with the target request code and RESULT_OK, then the dialog closes
        // itself.
        Intent intent = new Intent();
        intent.putExtra(UserSelectFragment.EXTRA_NUMBER, mNumbers.get(position));
        intent.putExtra(CONTACT_ID, mId);
        intent.putExtra(DISPLAY_NAME, mDisplayName);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }

    /**
     * Resource 0 is passed to ArrayAdapter because getView inflates its own row layout and never
     * falls back to the default one.
     */
    private class PhoneAdapter extends ArrayAdapter<String> {

        public PhoneAdapter(Context context, ArrayList<String> phones) {
            super(context, 0, phones);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only once per
            // inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.invite_phone_select_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            String phone = getItem(position);


            holder.phone.setText(phone);
            holder.phoneType.setText(mTypes.get(position));
            // bindStatus takes the position because it reads the status by index from mStatus.
            bindStatus(holder, phone, position);

            return convertView;
        }
    }

    /**
     * Caches the row's child views. Note that status is the TextView with the iv_invite id.
     */
    private static class ViewHolder {
        TextView phone;
        TextView status;
        TextView phoneType;
        ImageView budUser;
        ProgressBar pbStatus;
        View inviteLayout;
        View invitedLayout;
        View trophyLayout;


        public ViewHolder(View convertView) {
            phone = (TextView) convertView.findViewById(R.id.phone);
            phoneType = (TextView) convertView.findViewById(R.id.phone_type);
            budUser = (ImageView) convertView.findViewById(R.id.bud_user_logo);

            status = (TextView) convertView.findViewById(R.id.iv_invite);
            pbStatus = (ProgressBar) convertView.findViewById(R.id.pb_invite);
            inviteLayout = convertView.findViewById(R.id.invite_layout);
            invitedLayout = convertView.findViewById(R.id.invited_layout);
            trophyLayout = convertView.findViewById(R.id.trophies_layout);
        }
    }
}
