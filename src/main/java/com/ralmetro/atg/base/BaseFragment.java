package com.ralmetro.atg.base;

import android.support.v4.app.Fragment;

/**
 * The fragments' common base.
 */
public class BaseFragment extends Fragment {
}
