package co.pridania.thebudapp.model;

/**
 * Phone prefix of one country, with the country's short and long names.
 */
public class PhoneMask {

    private String countryShortName;
    private String countryLongName;
    private String countryCode;

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setCountryLongName(String countryLongName) {
        this.countryLongName = countryLongName;
    }

    /**
     * The calling code without "+", for example "44".
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
