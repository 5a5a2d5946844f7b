// Stand-in for the SectionedRecyclerView library (com.truizlop.sectionedrecyclerview); not the library itself.
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Lays sections out as a flat list: each section is its header, then its items, then its footer
 * when hasFooterInSection says so. Subclasses give the counts and create and bind the three kinds
 * of holder; item view types other than the header and footer ones go to onCreateItemViewHolder.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return count;
    }

    /** Returns {section, kind, position in section}; kind is a TYPE_ constant. */
    private int[] locate(int position) {
        // Positions are worked out by walking the sections on every call, so new counts take
        // effect at once; the library keeps position tables that are rebuilt only when the adapter
        // is notified of a change.
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            if (position == 0) {
                return new int[]{s, TYPE_SECTION_HEADER, -1};
            }
            position--;
            int items = getItemCountForSection(s);
            if (position < items) {
                return new int[]{s, TYPE_ITEM, position};
            }
            position -= items;
            if (hasFooterInSection(s)) {
                if (position == 0) {
                    return new int[]{s, TYPE_SECTION_FOOTER, -1};
                }
                position--;
            }
        }
        throw new IndexOutOfBoundsException("No section row at this position");
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // Header and footer rows always get the fixed TYPE_ constants here, since this stub has no
        // per-section header or footer view type hook like the library's getSectionHeaderViewType
        // and getSectionFooterViewType.
        return at[1] == TYPE_ITEM ? getSectionItemViewType(at[0], at[2]) : at[1];
    }

    protected int getSectionItemViewType(int section, int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (at[1] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[2]);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
