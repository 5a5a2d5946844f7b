/*
 * DialogFragment whose list view is built in code: onCreateView reads the countries, shows their
 * names in an ArrayAdapter, and maps a tapped position back into the same countries list. The
 * title travels in the fragment arguments, so newInstance is the way to create it. The listener is
 * a plain field and is not restored when the fragment is recreated; until it is set again, a tap
 * only closes the dialog.
 */
package co.pridania.thebudapp.customized.countrypicker;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import co.pridania.thebudapp.util.CountryManager;
import co.pridania.thebudapp.util.CountryManager.Country;

import com.belravan.client.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the countries of CountryManager by name. A tap tells the listener and closes the
 * dialog.
 */
public class CountryPicker extends DialogFragment {

    private static final String TITLE = "title";

    private final Logger mLogger = new Logger(this);
    private OnCountrySelectedListener mListener;

    /**
     * Arguments are kept when the fragment is recreated, unlike constructor parameters.
     */
    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, title);
        picker.setArguments(arguments);
        return picker;
    }

    public void setListener(OnCountrySelectedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null unless the picker was made with newInstance.
        getDialog().setTitle(getArguments().getString(TITLE));

        final List<Country> countries = new ArrayList<>();
        try {
            countries.addAll(new CountryManager(getActivity()).readCountries());
        } catch (Exception e) {
            // An unreadable countries file leaves the list empty.
            mLogger.e("Can't read countries", e);
        }
        // Names are added in the order of countries, so a row's position indexes the same country.
        List<String> names = new ArrayList<>();
        for (Country country : countries) {
            names.add(country.getName());
        }

        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped country by position in the list read above, whose order
                // matches the rows.
                Country country = countries.get(position);
                if (mListener != null) {
                    mListener.onCountrySelected(country.getName(), country.getCode());
                }
                dismiss();
            }
        });
        return listView;
    }
}
