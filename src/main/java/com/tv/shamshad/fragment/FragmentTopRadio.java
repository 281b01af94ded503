package com.tv.shamshad.fragment;

/**
 * The top radios (type 2).
 */
public class FragmentTopRadio extends XRadioListFragment {
}
