/*
 * Shows a dialog listing a contact's phone numbers with their type labels, and reports the chosen
 * number to the fragment that launched it. newInstance packs the numbers, types, display name and
 * contact id into the arguments. onCreateView inflates the list, then onActivityCreated reads the
 * arguments back and attaches the adapter and click listener, so the list exists before it is
 * filled. A tap builds an Intent with the number, id and name, passes it to the target fragment's
 * onActivityResult with RESULT_OK, and then dismisses the dialog.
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
import android.widget.ListView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.UserSelectFragment;

import java.util.ArrayList;

public class PhoneSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener{

    private Long mId;
    private String mDisplayName;
    private ArrayList<String> mNumbers;
    private ArrayList<String> mTypes;

    private ListView myList;

    /**
     * Argument keys; CONTACT_ID and DISPLAY_NAME are public because the same keys also name the
     * extras in the result Intent.
     */
    private static String PHONE_NUMBERS = "phone_numbers";
    private static String PHONE_TYPES = "phone_types";

    public static String CONTACT_ID = "contact_id";
    public static String DISPLAY_NAME = "display_name";

    /**
     * id must be non-null because putLong unboxes it. types must line up with phoneNumbers index
     * by index and have at least as many entries, since getView reads mTypes at each number's
     * position.
     */
    public static PhoneSelectDialog newInstance(Long id, String display_name,
            ArrayList<String> phoneNumbers,
            ArrayList<String> types) {

        final PhoneSelectDialog phoneSelect = new PhoneSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PHONE_NUMBERS, phoneNumbers);
        bundle.putStringArrayList(PHONE_TYPES, types);
        bundle.putString(DISPLAY_NAME, display_name);
        bundle.putLong(CONTACT_ID, id);
        phoneSelect.setArguments(bundle);
        return phoneSelect;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle(R.string.select_phone_number);

        // Inflated without a parent because the DialogFragment attaches the returned view as the
        // dialog's content itself.
        final View view = inflater.inflate(R.layout.phone_select_dialog_fragment, null, false);
        myList = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNumbers = getArguments().getStringArrayList(PHONE_NUMBERS);
        mTypes = getArguments().getStringArrayList(PHONE_TYPES);
        mDisplayName = getArguments().getString(DISPLAY_NAME);
        // getLong would return 0 for a missing key, but newInstance always stores one.
        mId = getArguments().getLong(CONTACT_ID);
        myList.setAdapter(new PhoneAdapter(getActivity(), mNumbers));
        myList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mNumbers directly because the adapter was built from that same list.
        intent.putExtra(UserSelectFragment.EXTRA_NUMBER, mNumbers.get(position));
        intent.putExtra(CONTACT_ID, mId);
        intent.putExtra(DISPLAY_NAME, mDisplayName);
        // The result goes straight to the target fragment, so setTargetFragment with a request
        // code must have been called before the dialog is shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }

    /**
     * The layout resource passed to super is 0 because getView always inflates phone_select_item
     * itself.
     */
    private class PhoneAdapter extends ArrayAdapter<String> {

        public PhoneAdapter(final Context context, ArrayList<String> phones) {
            super(context, 0, phones);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            final PhoneSelectDialog.ViewHolder holder;
            // A recycled row carries its ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (view != null) {
                holder = (PhoneSelectDialog.ViewHolder) view.getTag();
            }
            else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.phone_select_item, parent, false);
                holder = new PhoneSelectDialog.ViewHolder(view);
                view.setTag(holder);
            }

            final String phone = getItem(position);
            holder.phone.setText(phone);
            // The type label comes from the dialog's mTypes at the same position, not from the
            // adapter's own list.
            holder.phoneType.setText(mTypes.get(position));
            return view;
        }
    }

    private static class ViewHolder {
        TextView phone;
        TextView phoneType;

        public ViewHolder(final View view) {
            phone = (TextView) view.findViewById(R.id.phone);
            phoneType = (TextView) view.findViewById(R.id.phone_type);
        }
    }
}
