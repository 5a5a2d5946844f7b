/*
 * Loads countries from the flags/countries.json asset. Each top-level key there is a country code
 * mapped to an object whose "en" field holds the name. The list is parsed once per manager, kept
 * sorted by name ignoring case, and indexed by code. Lookups by code or by the SIM country go
 * through readCountries, which caches either the result or the first failure. Each Country derives
 * its dialing prefix from libphonenumber and lazily builds and caches its phone mask and flag
 * image.
 */
package co.pridania.thebudapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;

import co.pridania.thebudapp.model.PhoneMask;

import com.belravan.client.sdk.util.ConfigurationConstants;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.google.common.io.ByteStreams;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides ability to read country codes from flags/countries.json file under assets. 
 */
public class CountryManager {
	
	/**
	 * This comparator orders the TreeSet, so two names differing only in case count as one entry.
	 * The later one is left out of the sorted list but stays in the code map.
	 */
	private static final Comparator<Country> COUNTRY_NAME_COMPARATOR = new Comparator<Country>() {
		@Override
		public int compare(Country lhs, Country rhs) {
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}
	};
	
	private static final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

	/**
	 * Represents a country, the name, short code and phone prefix
	 */
	public static class Country {
		
		private final String name;
		
		private final String code;

		private Drawable drawable;

		private PhoneMask mask;

		public Country(String name, String code) {
			Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
			Preconditions.checkArgument(!Strings.isNullOrEmpty(code));
			this.name = name;
			this.code = code;
		}
		
		public String getName() {
			return name;
		}
		public String getCode() {
			return code;
		}
		public String getPrefix() {
			// Gives the calling code for the region, for example "1" for "US"; an unknown region
			// yields "0".
			return Integer.toString(phoneUtil.getCountryCodeForRegion(code));
		}

		/**
		 * Creates and caches country phone mask instance
		 *
		 * @return country PhoneMask instance
         */
		public synchronized PhoneMask getPhoneMask() {
			if (mask != null) {
				return mask;
			}

			mask = new PhoneMask();
			// Both the short and the long name get the English name, and the mask is built once
			// and then reused.
			mask.setCountryShortName(name);
			mask.setCountryLongName(name);
			mask.setCountryCode(getPrefix());
			return mask;
		}

		public synchronized Drawable getFlagDrawable(Context context) throws IOException {
			if (drawable != null) {
				return drawable;
			}

			// Flags are named by lowercased code, for example "US" reads flags/us.png. A missing
			// file throws IOException and nothing is cached.
			InputStream flagStream = context.getAssets().open("flags/" + code.toLowerCase() + ".png");
			try {
				drawable = Drawable.createFromStream(flagStream, null);
			} finally {
				flagStream.close();
			}
			return drawable;
		}
	}
	
	private final Activity context;
	
	private ImmutableList<Country> countries;
	
	private ImmutableMap<String, Country> countryByCode; 

	private Exception error;

	private final TelephonyManager telephonyManager;

	/**
	 * Constructor
	 */
	public CountryManager(Activity context) {
		this.context = Preconditions.checkNotNull(context);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public Activity getContext() {
		return context;
	}
	
	public Country getCountryByCode(String code) throws Exception {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(code));
		readCountries();
		// Codes must match the JSON keys exactly, since map lookup is case-sensitive; an unknown
		// code returns null.
		return countryByCode.get(code);
	}

	public Country getDefaultCountry() throws Exception {
		// A SIM value such as "de" is uppercased to "DE". An empty or null value, or FORCE_US,
		// falls back to "US".
		String defaultCountryCode = telephonyManager.getSimCountryIso();
		if (Strings.isNullOrEmpty(defaultCountryCode) || ConfigurationConstants.FORCE_US) {
			defaultCountryCode = "US";
		} else {
			defaultCountryCode = defaultCountryCode.toUpperCase();
		}
		return CountryManager.this.getCountryByCode(defaultCountryCode);
	}

	/**
	 * Reads countries from json asset file.
	 * 
	 * @return the list of countries
	 * @throws IOException
	 * @throws JSONException
	 */
	public synchronized ImmutableList<Country> readCountries() throws Exception {
		if (this.countries != null) {
			return this.countries;
		}

		// A failed load is remembered and rethrown on every later call, so this instance never
		// reads the asset again.
		if (this.error != null) {
			throw this.error;
		}

		try {
			this.countries = readCountriesInternal();
		} catch (Exception ex) {
			this.error = ex;
			throw ex;
		}

		return this.countries;
	}
	
	private ImmutableList<Country> readCountriesInternal() throws IOException, JSONException {
		SortedSet<Country> countryList = Sets.newTreeSet(COUNTRY_NAME_COMPARATOR);
		
		String jsonAsString =  loadJSONFromAsset();
		
		JSONObject allcountries = new JSONObject(jsonAsString);
		
		ImmutableMap.Builder<String, Country> countryByCodeBuilder = ImmutableMap.<String, CountryManager.Country>builder();
		
		Iterator<?> iter = allcountries.keys();
		
		while (iter.hasNext()) {
			String code = (String) iter.next();

			// Each value is turned back into a string and reparsed as its own object to read "en";
			// if "en" is missing, JSONException is thrown.
			String curkey = allcountries.get(code).toString();

			JSONObject innerKey = new JSONObject(curkey);

			String name = innerKey.get("en").toString();

			// Country rejects an empty name or code with IllegalArgumentException, which escapes
			// readCountries and is cached as the error.
			Country country = new Country(name, code);
			countryList.add(country);
			countryByCodeBuilder.put(code, country);
		}
		
		this.countries = ImmutableList.copyOf(countryList);
		this.countryByCode = countryByCodeBuilder.build();
		
		return this.countries;
	}

	private String loadJSONFromAsset() throws IOException {
		InputStream inputStream = this.context.getAssets().open("flags/countries.json");
		try {
			byte[] buffer = ByteStreams.toByteArray(inputStream);
			// Reads the whole asset and decodes it as UTF-8; the stream is closed even if reading
			// fails.
			return new String(buffer, Charsets.UTF_8);
		} finally {
			inputStream.close();
		}
	}
	
}
