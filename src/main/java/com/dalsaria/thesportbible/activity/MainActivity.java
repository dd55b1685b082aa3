/*
 * Hosts a navigation drawer whose entries come from the screens string array, and shows one screen
 * at a time in the container view. A drawer click and a fresh start both go through
 * onNavigationDrawerItemSelected. That method builds a new ListFragment with the chosen name as
 * its "screen" argument, swaps it in, sets the title and closes the drawer. mScreens is the array
 * that backs the drawer adapter, so a list position indexes straight into it.
 */
package com.dalsaria.thesportbible.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalsaria.thesportbible.R;
import com.dalsaria.thesportbible.fragment.ListFragment;
import com.dalsaria.thesportbible.network.NavigationDrawerCallbacks;

public class MainActivity extends Activity implements NavigationDrawerCallbacks {

    private DrawerLayout mDrawerLayout;
    private String[] mScreens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mScreens = getResources().getStringArray(R.array.screens);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        ListView lstDrawer = findViewById(R.id.lstDrawer);
        lstDrawer.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mScreens));
        lstDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNavigationDrawerItemSelected(position);
            }
        });

        // Only on a fresh start: when the activity is recreated, the fragment manager restores the
        // fragment that was showing, and replacing it here would throw that state away and jump
        // back to the first screen.
        if (savedInstanceState == null) {
            onNavigationDrawerItemSelected(0);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Bundle args = new Bundle();
        args.putString("screen", mScreens[position]);
        Fragment fragment = new ListFragment();
        fragment.setArguments(args);
        // replace removes whatever fragment the container held, so choosing a screen twice builds
        // a fresh fragment and reloads it.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTitle(mScreens[position]);
        mDrawerLayout.closeDrawers();
    }
}
