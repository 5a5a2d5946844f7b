/*
 * Event carrying one CountryManager.Country, which subscribers read from the inherited public data
 * field.
 */
package co.pridania.thebudapp.ui.event;

import co.pridania.thebudapp.util.CountryManager;

public class CountrySelectedEvent extends DataEvent<CountryManager.Country> {
    public CountrySelectedEvent(CountryManager.Country data) {
        super(data);
    }
}
