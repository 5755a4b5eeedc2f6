/*
 * Resolves Android data binding requests for two layouts to their generated binding classes. A
 * static table turns a layout resource id into an index. getDataBinder checks the root view's tag
 * against the expected layout tag before building the binding, and getLayoutId maps a tag back to
 * its id. collectDependencies adds the data binding library's base adapters mapper so its bindings
 * are looked up too.
 */
package com.altetix.tgb.tgb;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import unnamed.CommonMain1BindingImpl;
import unnamed.CommonMain2BindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds;

    static {
        // Maps a layout resource id to an internal index of 1 or 2. get() returns 0 for any other
        // id, which sends getDataBinder to its null return.
        layoutIds = new SparseIntArray(2);
        layoutIds.put(2131558491, 1);
        layoutIds.put(2131558492, 2);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int index = layoutIds.get(layoutId);
        if (index > 0) {
            Object tag = view.getTag();
            // A known layout whose root view has no tag fails at once instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (index == 1) {
                if ("layout/common_main1_0".equals(tag)) {
                    return new CommonMain1BindingImpl(component, view);
                }
                // Only the exact tag string for this layout is accepted; any other tag throws even
                // though the layout id was known.
                throw new IllegalArgumentException("The tag for common_main1 is invalid. Received: " + tag);
            } else if (index == 2) {
                if ("layout/common_main2_0".equals(tag)) {
                    return new CommonMain2BindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for common_main2 is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] viewArr, int layoutId) {
        // Every path returns null or throws: a known layout whose first view has no tag throws,
        // and anything else yields null.
        if (viewArr == null || viewArr.length == 0 || layoutIds.get(layoutId) <= 0) {
            return null;
        }
        if (viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Unknown tags, null included, give 0.
        return "layout/common_main1_0".equals(tag) ? 2131558491 : "layout/common_main2_0".equals(tag) ? 2131558492 : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
