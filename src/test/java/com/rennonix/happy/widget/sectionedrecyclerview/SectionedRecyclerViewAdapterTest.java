package com.rennonix.happy.widget.sectionedrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

    static class Holder extends RecyclerView.ViewHolder {
        Holder() {
            super(new View(RuntimeEnvironment.getApplication()));
        }
    }

    static class Adapter extends SectionedRecyclerViewAdapter<Holder, Holder, Holder> {
        final int[] sizes = {2, 0, 3};
        final List<String> bound = new ArrayList<>();

        @Override
        protected int getSectionCount() {
            return sizes.length;
        }

        @Override
        protected int getItemCountForSection(int section) {
            return sizes[section];
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            return section == 2;
        }

        @Override
        protected int getSectionHeaderViewType(int section) {
            return toHeaderType(section);
        }

        @Override
        protected int getSectionItemViewType(int section, int position) {
            return 10 + section;
        }

        @Override
        protected Holder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            bound.add("newH" + getChildType(viewType));
            return new Holder();
        }

        @Override
        protected Holder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            bound.add("newF");
            return new Holder();
        }

        @Override
        protected Holder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            bound.add("newI" + viewType);
            return new Holder();
        }

        @Override
        protected void onBindSectionHeaderViewHolder(Holder holder, int section) {
            bound.add("H" + section);
        }

        @Override
        protected void onBindSectionFooterViewHolder(Holder holder, int section) {
            bound.add("F" + section);
        }

        @Override
        protected void onBindItemViewHolder(Holder holder, int section, int position) {
            bound.add("I" + section + "." + position);
        }
    }

    @Test
    public void mapsPositionsToSectionsHeadersItemsAndFooters() {
        Adapter adapter = new Adapter();
        assertEquals(9, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(new Holder(), i);
        }
        assertEquals("[H0, I0.0, I0.1, H1, H2, I2.0, I2.1, I2.2, F2]", adapter.bound.toString());

        SectionedRecyclerViewAdapter.SectionIndex si = adapter.pos2SectionIndex(6);
        assertEquals(2, si.section);
        assertEquals(1, si.index);
        assertTrue(adapter.isSectionHeaderPosition(3));
        assertFalse(adapter.isSectionHeaderPosition(5));

        adapter.bound.clear();
        for (int position : new int[]{4, 5, 8}) {
            adapter.onCreateViewHolder(null, adapter.getItemViewType(position));
        }
        assertEquals("[newH2, newI12, newF]", adapter.bound.toString());
    }
}
