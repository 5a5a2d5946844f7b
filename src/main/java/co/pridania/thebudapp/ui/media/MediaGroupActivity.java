/*
 * Screen showing a group's media in a swipeable pager with three tabs: documents, links and
 * gallery. onCreate sets the layout and reads the required group name from the launch intent. It
 * then titles the toolbar with that name, builds the pager from getFragments, and links the tab
 * strip to it.
 */
package co.pridania.thebudapp.ui.media;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.media.adapter.MediaGroupItem;
import co.pridania.thebudapp.ui.media.adapter.MediaGroupPagerAdapter;
import co.pridania.thebudapp.ui.media.file.FileFragment;
import co.pridania.thebudapp.ui.media.gallery.GalleryFragment;
import co.pridania.thebudapp.ui.media.link.LinkFragment;

import com.f2prateek.dart.Dart;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

public class MediaGroupActivity extends BaseActivity {
    @State String groupName;
    @BindView(R.id.viewpagerMedia) ViewPager mediaPager;
    @BindView(R.id.tabs) TabLayout tabLayout;

    private MediaGroupPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_group_activity);

        // Must run before initToolBar, since it fills groupName from the intent extras and throws
        // if that extra is absent.
        Dart.inject(this);
        initToolBar(groupName, true);

        setFinishNavigationClickListener();
        initializeActivity();

    }

    private void initializeActivity() {
        pagerAdapter = new MediaGroupPagerAdapter(getFragmentManager(), this, getFragments());
        mediaPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page within reach of the current one, so no
        // tab's fragment is torn down while swiping.
        mediaPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(mediaPager);
    }

    /**
     * List order sets tab order: documents at index 0, links at 1, gallery at 2. Each call creates
     * new fragment instances.
     */
    private List<MediaGroupItem> getFragments(){
        List<MediaGroupItem> fragments = new ArrayList<>();
        fragments.add(new MediaGroupItem(FileFragment.newInstance(), getString(R.string.docs)));
        fragments.add(new MediaGroupItem(LinkFragment.newInstance(), getString(R.string.links)));
        fragments.add(new MediaGroupItem(GalleryFragment.newInstance(), getString(R.string.media)));
        return fragments;
    }
}
