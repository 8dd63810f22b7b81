/*
 * Stores the Resource in the arguments bundle under the key resource, so it is kept when the
 * fragment is recreated. View creation goes to the subclass's onCreateViewImpl, which does not
 * receive the saved state.
 */
package com.lordatro.android.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lordatro.android.news.Resource;

public abstract class ResourceFragment extends Fragment {

    public void setResource(Resource resource) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("resource", resource);
        setArguments(arguments);
    }

    public Resource getResource() {
        // Needs setResource to have run first, since the resource is read back only from the
        // arguments.
        return (Resource) getArguments().getSerializable("resource");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewImpl(inflater, container);
    }

    protected abstract View onCreateViewImpl(LayoutInflater inflater, ViewGroup container);
}
