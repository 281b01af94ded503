package com.tv.shamshad.fragment;

/**
 * Music (types 19, 20, and a music playlist's items, 18); it plays as radios do.
 */
public class FragmentMusic extends XRadioListFragment {
}
