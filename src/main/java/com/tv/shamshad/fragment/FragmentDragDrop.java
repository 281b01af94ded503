package com.tv.shamshad.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tv.shamshad.R;

/**
 * The bottom sheet's full player (fragment_drag_drop_detail). Its player logic is issue 7's.
 */
public class FragmentDragDrop extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drag_drop_detail, container, false);
    }
}
