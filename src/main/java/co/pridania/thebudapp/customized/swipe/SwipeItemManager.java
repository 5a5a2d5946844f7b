package co.pridania.thebudapp.customized.swipe;

import android.view.View;

import co.pridania.thebudapp.customized.swipe.SwipeLayout.DragEdge;
import co.pridania.thebudapp.customized.swipe.interfaces.SwipeAdapterInterface;
import co.pridania.thebudapp.customized.swipe.util.Attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which items of a swipe adapter are open, by item id, and at which edge, so a recycled row
 * shows the state of the item bound to it. In Single mode opening an item closes the others.
 */
public class SwipeItemManager {

    private final SwipeAdapterInterface mSwipeAdapter;
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final Map<Integer, DragEdge> mOpenItems = new LinkedHashMap<>();
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();

    public SwipeItemManager(SwipeAdapterInterface swipeAdapter) {
        mSwipeAdapter = swipeAdapter;
    }

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    public Map<Integer, DragEdge> getOpenItems() {
        return mOpenItems;
    }

    /**
     * Called for every row bound to the item with this id.
     */
    public void bind(View view, int id) {
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(mSwipeAdapter.getSwipeLayoutResourceId(id));
        ItemSwipeListener listener = (ItemSwipeListener) swipeLayout.getTag(swipeLayout.getId());
        if (listener == null) {
            listener = new ItemSwipeListener();
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(swipeLayout.getId(), listener);
            mShownLayouts.add(swipeLayout);
        }
        // Set first, so the state shown below is not taken for a change by the user.
        listener.id = id;
        DragEdge openEdge = mOpenItems.get(id);
        if (openEdge != null) {
            swipeLayout.open(false, openEdge);
        } else {
            swipeLayout.close(false);
        }
    }

    public void openItem(int id, DragEdge edge) {
        if (mMode == Attributes.Mode.Single) {
            mOpenItems.clear();
        }
        mOpenItems.put(id, edge);
        for (SwipeLayout swipeLayout : mShownLayouts) {
            if (getId(swipeLayout) == id) {
                swipeLayout.open(true, edge);
            } else if (mMode == Attributes.Mode.Single) {
                swipeLayout.close(true);
            }
        }
    }

    public void closeItem(int id) {
        mOpenItems.remove(id);
        for (SwipeLayout swipeLayout : mShownLayouts) {
            if (getId(swipeLayout) == id) {
                swipeLayout.close(true);
            }
        }
    }

    /**
     * Closes at once, without the sliding.
     */
    public void closeItemSilently(int id) {
        mOpenItems.remove(id);
        for (SwipeLayout swipeLayout : mShownLayouts) {
            if (getId(swipeLayout) == id) {
                swipeLayout.close(false);
            }
        }
    }

    private int getId(SwipeLayout swipeLayout) {
        return ((ItemSwipeListener) swipeLayout.getTag(swipeLayout.getId())).id;
    }

    /**
     * Follows the user's swipes of one row into the open items.
     */
    private class ItemSwipeListener extends SimpleSwipeListener {
        int id;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                for (SwipeLayout swipeLayout : mShownLayouts) {
                    if (swipeLayout != layout) {
                        swipeLayout.close(true);
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                mOpenItems.clear();
            }
            mOpenItems.put(id, layout.getOpenStatusWithEdge().second);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenItems.remove(id);
        }
    }
}
