/*
 * Binds the subclass's ButterKnife views between onViewCreated and onDestroyView, and puts the
 * fragment itself on the Otto bus. By default it is registered in onResume and unregistered in
 * onPause. If setIsRegisteringOnDetach(true) is called before attach, registration starts at
 * onAttach and lasts until onDetach. The isRegistered flag makes register and unregister do
 * nothing on repeat calls, because both paths reach them more than once.
 */
package com.renmemex.androidstudiobaselib.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;

/**
 * Fragment base that binds the ButterKnife views of its subclass and keeps it on the bus: while
 * resumed, or from attach to detach when set to register on detach.
 */
public abstract class BaseFragment extends Fragment {

    private boolean isRegisteringOnDetach;
    /**
     * Tracks whether this fragment is on the bus, so onResume after onAttach doesn't register it
     * twice and onDetach after onPause doesn't unregister it twice.
     */
    private boolean isRegistered;

    public void setIsRegisteringOnDetach(boolean isRegisteringOnDetach) {
        this.isRegisteringOnDetach = isRegisteringOnDetach;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (isRegisteringOnDetach) {
            register();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        register();
    }

    @Override
    public void onPause() {
        // In register-on-detach mode the fragment stays on the bus while paused, and onDetach
        // removes it.
        if (!isRegisteringOnDetach) {
            unregister();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        unregister();
        super.onDetach();
    }

    private void register() {
        if (!isRegistered) {
            BusProvider.getInstance().register(this);
            isRegistered = true;
        }
    }

    private void unregister() {
        if (isRegistered) {
            BusProvider.getInstance().unregister(this);
            isRegistered = false;
        }
    }
}
