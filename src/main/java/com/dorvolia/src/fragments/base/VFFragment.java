/*
 * Base fragment with a helper that walks up the view hierarchy and returns the nearest ScrollView
 * ancestor of a view, or null when there is none.
 */
package com.dorvolia.src.fragments.base;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

public class VFFragment extends Fragment {
    public VFFragment() {
    }

    /**
     * Only parents are tested, so a ScrollView passed in as rootView is not returned for itself;
     * the walk stops at a parent that is not a View.
     */
    public ScrollView findScrollView(View rootView){
        ViewParent viewParent = rootView.getParent();
        if (viewParent == null){
            return null;
        }

        if (rootView.getParent() instanceof ScrollView){
            return (ScrollView) viewParent;
        }

        if (viewParent instanceof View){
            return findScrollView((View) viewParent);
        }

        return null;

    }

}
