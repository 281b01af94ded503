package com.tv.shamshad.fragment;

/**
 * A genre's radios (type 7, cat_id) or a radio search (type 8).
 */
public class FragmentRadio extends XRadioListFragment {
}
