/*
 * Hosts one resource fragment at a time in the content view, opening on NEWS and replacing the
 * fragment and the title when a menu item is picked. The menu gets one item per Resource, and each
 * item ID is that constant's ordinal, which is how onOptionsItemSelected maps the item back to a
 * Resource.
 */
package com.lordatro.android.news.common.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.fragment.root.RootResourceRecyclerViewFragment;

/**
 * The launcher: shows the news, and the options menu switches to any other resource.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment that is restored is kept instead of
        // being replaced by a new NEWS fragment.
        if (savedInstanceState == null) {
            show(Resource.NEWS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (Resource resource : Resource.values()) {
            menu.add(Menu.NONE, resource.ordinal(), Menu.NONE, resource.getTitle());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        show(Resource.values()[item.getItemId()]);
        return true;
    }

    private void show(Resource resource) {
        RootResourceRecyclerViewFragment fragment = new RootResourceRecyclerViewFragment();
        fragment.setResource(resource);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        setTitle(resource.getTitle());
    }
}
