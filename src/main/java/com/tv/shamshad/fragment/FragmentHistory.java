package com.tv.shamshad.fragment;

/**
 * The radios played last, newest first (type 13).
 */
public class FragmentHistory extends XRadioListFragment {
}
