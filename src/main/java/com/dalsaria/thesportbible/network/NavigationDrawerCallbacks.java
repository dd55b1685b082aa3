package com.dalsaria.thesportbible.network;

/**
 * The position is the index of the drawer item the user selected.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
