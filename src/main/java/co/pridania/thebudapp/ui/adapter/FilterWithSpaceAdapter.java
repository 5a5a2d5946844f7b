package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.mentions.QueryHighlighter;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.internal.Filterable;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter over lists keyed by a trigger character (only '@' is registered). The list shown is the
 * one for the key found by the last filter pass, and the filtered term is highlighted in each row.
 */
public class FilterWithSpaceAdapter<T extends Filterable<String>> extends BaseAdapter implements android.widget.Filterable {
    /**
     * The lists currently shown, keyed by trigger character. publishResults replaces either this
     * whole map or a single entry.
     */
    private Map<Character, List<T>> mObjects;
    private final Object mLock = new Object();
    private int mFieldId = 0;

    private int mResource;
    private int mDropDownResource;
    private boolean mNotifyOnChange = true;

    private Context mContext;

    private FilterWithSpaceAdapter<T>.ArrayFilter mFilter;

    /**
     * Snapshot of the unfiltered lists, created by the first filter pass. Until then it is null
     * and edits go to mObjects. It is a shallow copy, so its lists are the same instances as those
     * in mObjects.
     */
    private HashMap<Character, List<T>> mOriginalValues;
    private LayoutInflater mInflater;

    private OnFilterListener filterListener;
    private Set<Character> pattern = new HashSet<>();
    /**
     * Trigger character found by the last filter pass. When it is null, getCount is 0 and getItem
     * returns null.
     */
    private Character key;
    private CharSequence currentPrefix;
    private Handler handler;
    private CharSequence query;
    private final QueryHighlighter queryHighlighter;

    /**
     * Contructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     */
    public FilterWithSpaceAdapter(Context context, int resource, int textViewResourceId, OnFilterListener filterListener) {
        handler = new Handler(Looper.getMainLooper());
        this.queryHighlighter = new QueryHighlighter().setQueryNormalizer(QueryHighlighter.QueryNormalizer.FOR_SEARCH);
        init(context, resource, textViewResourceId, new HashMap<Character, List<T>>() {
        }, filterListener);
    }

    /**
     * Constructor
     *
     * @param context            The current context.
     * @param resource           The resource ID for a layout file containing a layout to use when
     *                           instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects            The objects to represent in the ListView.
     */
    public FilterWithSpaceAdapter(Context context, int resource, int textViewResourceId, Map<Character, List<T>> objects, OnFilterListener filterListener) {
        handler = new Handler(Looper.getMainLooper());
        this.queryHighlighter = new QueryHighlighter().setQueryNormalizer(QueryHighlighter.QueryNormalizer.FOR_SEARCH);
        init(context, resource, textViewResourceId, objects, filterListener);
    }

    /**
     * Constructor
     *
     * @param context The current context.
     * @param textViewResourceId The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     */
    public FilterWithSpaceAdapter(Context context, int textViewResourceId, OnFilterListener filterListener) {
        handler = new Handler(Looper.getMainLooper());
        this.queryHighlighter = new QueryHighlighter().setQueryNormalizer(QueryHighlighter.QueryNormalizer.FOR_SEARCH);
        init(context, textViewResourceId, 0, new HashMap<Character, List<T>>(), filterListener);
    }

    /**
     * Constructor
     *
     * @param context            The current context.
     * @param textViewResourceId The resource ID for a layout file containing a TextView to use when
     *                           instantiating views.
     * @param objects            The objects to represent in the ListView.
     */
    public FilterWithSpaceAdapter(Context context, int textViewResourceId, Map<Character, List<T>> objects, OnFilterListener filterListener) {
        handler = new Handler(Looper.getMainLooper());
        this.queryHighlighter = new QueryHighlighter().setQueryNormalizer(QueryHighlighter.QueryNormalizer.FOR_SEARCH);
        init(context, textViewResourceId, 0, objects, filterListener);
    }

    public void updateData(List<T> usersItems) {
        synchronized (mLock) {
            if (!(mOriginalValues == null || mOriginalValues.get('@') == null)) {
                // The old list may also be held by mObjects, so clearing it here empties that entry
                // too.
                mOriginalValues.get('@').clear();
            }
            if (mOriginalValues != null) {
                mOriginalValues.put('@', usersItems);
            } else {
                mObjects.put('@', usersItems);
            }
        }
        getFilter().filter(currentPrefix);
        notifyDataSetChanged();
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(Character key, T object) {
        // Each edit method expects a list to already exist for the key; get(key) is dereferenced
        // without a check.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.get(key).add(object);
            } else {
                mObjects.get(key).add(object);
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add the end of the array.
     */
    public void addAll(Character key, Collection<? extends T> collection) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.get(key).addAll(collection);
            } else {
                mObjects.get(key).addAll(collection);
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified items at the end of the array.
     *
     * @param items The items to add at the end of the array.
     */
    public void addAll(Character key, T... items) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.addAll(mOriginalValues.get(key), items);
            } else {
                Collections.addAll(mObjects.get(key), items);
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the specified object at the specified index in the array.
     *
     * @param object The object to insert into the array.
     * @param index The index at which the object must be inserted.
     */
    public void insert(Character key, T object, int index) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.get(key).add(index, object);
            } else {
                mObjects.get(key).add(index, object);
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(String key, T object) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.get(key.charAt(0)).remove(object);
            } else {
                mObjects.get(key.charAt(0)).remove(object);
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Remove all elements from the list.
     */
    public void clear() {
        synchronized (mLock) {
            query = null;
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                mObjects.clear();
            } else {
                mObjects.clear();
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sorts the content of this adapter using the specified comparator.
     *
     * @param comparator The comparator used to sort the objects contained
     *        in this adapter.
     */
    public void sort(Character key, Comparator<? super T> comparator) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.sort(mOriginalValues.get(key), comparator);
            } else {
                Collections.sort(mObjects.get(key), comparator);
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Any notification re-enables automatic notifying, so setNotifyOnChange(false) lasts only
        // until the next notify.
        mNotifyOnChange = true;
    }

    /**
     * Control whether methods that change the list ({@link #add},
     * {@link #insert}, {@link #remove}, {@link #clear}) automatically call
     * {@link #notifyDataSetChanged}.  If set to false, caller must
     * manually call notifyDataSetChanged() to have the changes
     * reflected in the attached view.
     *
     * The default is true, and calling notifyDataSetChanged()
     * resets the flag to true.
     *
     * @param notifyOnChange if true, modifications to the list will
     *                       automatically call {@link
     *                       #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    private void init(Context context, int resource, int textViewResourceId, Map<Character, List<T>> objects, OnFilterListener filterListener) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows and the drop-down use the same layout unless setDropDownViewResource changes it.
        mDropDownResource = resource;
        mResource = resource;
        mObjects = objects;
        this.mFieldId = textViewResourceId;
        this.filterListener = filterListener;
        pattern.add('@');
    }

    /**
     * Returns the context associated with this array adapter. The context is used
     * to create views from the resource passed to the constructor.
     *
     * @return The Context associated with this adapter.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return key != null && mObjects.get(key) != null ? mObjects.get(key).size() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getItem(int position) {
        return key == null ? null : mObjects.get(key).get(position);
    }

    /**
     * Returns the position of the specified item in the array.
     *
     * @param item The item to retrieve the position of.
     *
     * @return The position of the specified item.
     */
    public int getPosition(T item) {
        return mObjects.get(key).indexOf(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    /**
     * The layout must contain R.id.name as a TextView and R.id.profile_image as a
     * SimpleDraweeView. A wrong view type is rethrown as IllegalStateException.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent,
            int resource) {
        View view;
        TextView text;
        SimpleDraweeView image;

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            text = (TextView) view.findViewById(R.id.name);
            image = (SimpleDraweeView) view.findViewById(R.id.profile_image);
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        T item = getItem(position);

        text.setText(item.name());
        // Sets the name again with the current query highlighted in it.
        queryHighlighter.setText(text, item.name(), query);

        ImageUtils.setImage(image, item.imagePath());
        return view;
    }

    /**
     * <p>Sets the layout resource to create the drop down views.</p>
     *
     * @param resource the layout resource defining the drop down views
     * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getFilter() {
        // Built once and reused, so every filter call shares the same Filter and its request
        // queue.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            pattern.add('@');
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new HashMap<>(mObjects);
                }
            }

            // An empty prefix publishes every list unchanged. The count is then the number of
            // keys, not the number of items.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    Map<Character, List<T>> list = new HashMap<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Finds the last trigger character in the prefix. For "hey @Al", key is '@' and
                // prefixString is "al".
                key = null;
                int i = prefix.toString().length();
                while (i > 0) {
                    if (pattern.contains(prefix.charAt(i - 1))) {
                        // We found the "magic" char
                        break;
                    }
                    i--;
                }
                if (i > 0) {
                    key = prefix.charAt(i - 1);
                }
                final String prefixString = prefix.toString().substring(i).toLowerCase();

                // notify the listener when the query changes
                if (key != null) {
                    // Posted to the main thread, because filtering runs off it. The listener fires
                    // only when the term differs, ignoring case, from the last one sent.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // this query changed, i.e. search on a different term
                            if (query == null || !prefixString.equalsIgnoreCase(query.toString())) {
                                query = prefixString;
                                filterListener.filter(prefixString);
                            }
                        }
                    });
                }

                if (key != null && prefixString != null && prefixString.length() != 0) {
                    if (mOriginalValues != null && !mOriginalValues.isEmpty()) {
                        i = prefix.toString().length();
                        while (i > 0) {
                            if (pattern.contains(prefix.charAt(i - 1))) {
                                i--;
                            } else {
                                break;
                            }
                        }
                        Map<Character, List<T>> values;
                        synchronized (mLock) {
                            // Shallow copy taken under the lock, with the list for the key
                            // copied as well.
                            values = new HashMap<>(mOriginalValues);
                            values.put(key, new ArrayList<>(values.get(key)));
                        }
                        final int count = values.get(key).size();
                        final List<T> newValues = new ArrayList<>();
                        T value;
                        for (int b = 0; b < count; b++) {
                            value = values.get(key).get(b);
                            String valueText = value.name();

                            // First match against the whole, non-splitted value
                            if (value.filter(prefixString)) {
                                newValues.add(value);
                            } else {
                                if (valueText.contains(prefixString)) {
                                    newValues.add(value);
                                }
                            }
                        }

                        results.values = newValues;
                        results.count = newValues.size();
                    }
                } else {
                    synchronized (mLock) {
                        Map<Character, List<T>> list = new HashMap<>(mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A HashMap result replaces all lists. A List result replaces only the entry for the
            // key found in this pass.
            if (results.values instanceof HashMap) {
                mObjects = (HashMap<Character, List<T>>) results.values;
            } else {
                final List<T> result = (List<T>) results.values;
                mObjects.put(key, result);
            }

            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                // No results invalidates the list instead of only refreshing it.
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Receives the term typed after the trigger, on the main thread.
     */
    public interface OnFilterListener {
        void filter(String type);
    }
}
