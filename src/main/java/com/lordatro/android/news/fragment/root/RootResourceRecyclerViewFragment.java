/*
 * The fragment owns the entry list. contentRefreshed replaces the list and redraws every row,
 * while a binding's remove action deletes one entry and animates just that row. createView
 * inflates the layout, sets a vertical LinearLayoutManager and the adapter, and keeps the
 * no-content view, which shows only when a refresh yields no entries. handleNoContent goes through
 * the same path with an empty list.
 */
package com.lordatro.android.news.fragment.root;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBinding;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows a resource's entries in a RecyclerView, one binding from the factory per row.
 */
public class RootResourceRecyclerViewFragment extends RootResourceFragment {

    /**
     * Shared by the adapter and the remove callback, so list indexes are adapter positions.
     */
    private final List<JSONObject> mEntries = new ArrayList<>();
    private View mNoContent;

    private final ViewBinder.Callback mCallback = new ViewBinder.Callback() {
        @Override
        public void action(Object object, Actions action) {
            // An object that is no longer in the list gives -1 and changes nothing.
            int position = mEntries.indexOf(object);
            if (action == Actions.remove && position >= 0) {
                mEntries.remove(position);
                // Notifying after the removal keeps the adapter's count equal to mEntries' size,
                // so the later rows shift up by one.
                mAdapter.notifyItemRemoved(position);
            }
        }
    };

    // Each row's view carries its binding as its tag.
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row of this fragment gets a binding of the same type, because the choice
            // depends only on the activity and the resource, not on the position or the view type.
            RootResourceRecyclerViewHolderBinding binding = RootResourceRecyclerViewHolderBindingFactory
                    .createViewBinderFor(getActivity(), getResource());
            binding.getRootView().setTag(binding);
            return new RecyclerView.ViewHolder(binding.getRootView()) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RootResourceRecyclerViewHolderBinding) holder.itemView.getTag()).onBind(mEntries.get(position), mCallback);
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.root_resource_list, container, false);
        RecyclerView list = v.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(mAdapter);
        mNoContent = v.findViewById(R.id.noContent);
        return v;
    }

    @Override
    protected void contentRefreshed(List<JSONObject> result, boolean forcedRefresh) {
        // Clearing first drops stale entries, and copying the result means later changes to the
        // caller's list do not reach the adapter.
        mEntries.clear();
        mEntries.addAll(result);
        // For example, a resource returning an empty array shows the no-content view and zero
        // rows.
        mNoContent.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleNoContent() {
        contentRefreshed(new ArrayList<JSONObject>(), false);
    }
}
