package com.tv.shamshad.fragment;

/**
 * Live TV channels (types 10, 11): played as videos are.
 */
public class FragmentLiveTV extends FragmentVideo {
}
