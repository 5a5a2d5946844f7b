package co.pridania.thebudapp.customized.countrypicker;

/**
 * Told the name and the code (for example "US") of the country picked in a CountryPicker.
 */
public interface OnCountrySelectedListener {
    void onCountrySelected(String name, String code);
}
