// Stand-in for androidx.fragment.app.Fragment: a framework Fragment calling the minified members.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        A0(savedInstanceState);
    }

    /** onCreate */
    public void A0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return E0(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View E0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Y0(view, savedInstanceState);
    }

    /** onViewCreated */
    public void Y0(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        U0();
    }

    /** onResume */
    public void U0() {
        super.onResume();
    }

    @Override
    public void onPause() {
        Q0();
    }

    /** onPause */
    public void Q0() {
        super.onPause();
    }

    @Override
    public void onStop() {
        X0();
    }

    /** onStop */
    public void X0() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        F0();
    }

    /** onDestroy */
    public void F0() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        N1(isVisibleToUser);
    }

    /** setUserVisibleHint */
    public void N1(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /** getContext */
    public Context z() {
        return getContext();
    }

    /** requireActivity */
    public Activity z1() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    /** getArguments */
    public Bundle w() {
        return getArguments();
    }

    /** setArguments */
    public void J1(Bundle args) {
        setArguments(args);
    }

    /** getResources */
    public Resources U() {
        return getResources();
    }

    /** getText */
    public CharSequence d0(int resId) {
        return getText(resId);
    }
}
