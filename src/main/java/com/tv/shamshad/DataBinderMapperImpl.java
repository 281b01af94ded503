/*
 * Turns a layout resource id plus its inflated root view into the matching generated binding class
 * for data binding. The static table maps each of thirteen layout ids to a local index from 1 to
 * 13, and getDataBinder switches on that index. Before it builds a binding, it checks the root
 * view's tag against the expected "layout/<name>_0" string. Layouts missing from the table yield
 * null. collectDependencies names the one library mapper, from the base adapters package, that is
 * also consulted.
 */
package com.tv.shamshad;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentMultiRadioBinding;
import unnamed.ContentSingleRadioBinding;
import unnamed.DragDropDetailBinding;
import unnamed.GrantPermissionBinding;
import unnamed.MainBinding;
import unnamed.RecyclerviewBinding;
import unnamed.SingleRadioMainBinding;
import unnamed.SingleRadioDetailBinding;
import unnamed.TabVideoBinding;
import unnamed.ShowUrlBinding;
import unnamed.SplashBinding;
import unnamed.ToolbarBinding;
import unnamed.VideoPlayerBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Translates a layout resource id into a local case number. The capacity of 13 matches the
     * thirteen entries below. Numbers start at 1 because SparseIntArray.get returns 0 for a
     * missing key, and the lookups test for a value above 0.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(13);

    static {
        // Each number must match the case of the same value in getDataBinder; renumbering one side
        // alone would build the wrong binding class for a layout.
        layoutIds.put(R.layout.activity_grant_permission, 1);
        layoutIds.put(R.layout.activity_multi_radio, 2);
        layoutIds.put(R.layout.activity_show_url, 3);
        layoutIds.put(R.layout.activity_single_radio, 4);
        layoutIds.put(R.layout.activity_single_tab_video, 5);
        layoutIds.put(R.layout.activity_splash, 6);
        layoutIds.put(R.layout.activity_video_player, 7);
        layoutIds.put(R.layout.content_multi_radio, 8);
        layoutIds.put(R.layout.content_single_radio, 9);
        layoutIds.put(R.layout.fragment_drag_drop_detail, 10);
        layoutIds.put(R.layout.fragment_recyclerview, 11);
        layoutIds.put(R.layout.item_single_radio_detail, 12);
        layoutIds.put(R.layout.item_toolbar, 13);
    }


    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Sized for the single dependency added on the next line.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown layout id gives 0 here, so the method falls through to return null without
        // touching the view.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read only for known layouts; an untagged root view of a known layout is
            // an error rather than a null result.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the exact tag string for its layout with suffix _0. Any other
            // tag raises IllegalArgumentException naming the layout and the tag received.
            switch (localizedLayoutId) {

                case 1: {
                    if ("layout/activity_grant_permission_0".equals(tag)) {
                        return new GrantPermissionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_grant_permission is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_multi_radio_0".equals(tag)) {
                        return new MainBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_multi_radio is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/activity_show_url_0".equals(tag)) {
                        return new ShowUrlBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_show_url is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/activity_single_radio_0".equals(tag)) {
                        return new SingleRadioMainBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_single_radio is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/activity_single_tab_video_0".equals(tag)) {
                        return new TabVideoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_single_tab_video is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/activity_splash_0".equals(tag)) {
                        return new SplashBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/activity_video_player_0".equals(tag)) {
                        return new VideoPlayerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_video_player is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/content_multi_radio_0".equals(tag)) {
                        return new ContentMultiRadioBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for content_multi_radio is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/content_single_radio_0".equals(tag)) {
                        return new ContentSingleRadioBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for content_single_radio is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/fragment_drag_drop_detail_0".equals(tag)) {
                        return new DragDropDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_drag_drop_detail is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/fragment_recyclerview_0".equals(tag)) {
                        return new RecyclerviewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recyclerview is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/item_single_radio_detail_0".equals(tag)) {
                        return new SingleRadioDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_single_radio_detail is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/item_toolbar_0".equals(tag)) {
                        return new ToolbarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_toolbar is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids absent from layoutIds, since every case either returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array yields null before the layout table is consulted.
        if (views == null || views.length == 0) {
            return null;
        }
        // Same lookup as the single-view overload. Here the tag of the first view is only checked
        // for presence, and the method returns null on every path that does not throw.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
