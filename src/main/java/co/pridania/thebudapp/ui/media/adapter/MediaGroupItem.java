package co.pridania.thebudapp.ui.media.adapter;

import android.app.Fragment;

/**
 * One tab of the group media screen: its page and title.
 */
public class MediaGroupItem {
    private final Fragment fragment;
    private final String title;

    public MediaGroupItem(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
