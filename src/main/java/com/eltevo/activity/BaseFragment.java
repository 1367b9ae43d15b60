/*
 * Adds no behaviour to the support Fragment; subclasses keep their root view in mView and override
 * initView.
 */
package com.eltevo.activity;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: mView is the root that onCreateView inflates.
 */
public class BaseFragment extends Fragment {

    protected View mView;

    /** Hook run by subclasses once mView is set. */
    protected void initView(View view) {
    }
}
