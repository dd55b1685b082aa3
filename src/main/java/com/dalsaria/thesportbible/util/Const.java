/*
 * Holds the site root URL and the number of items fetched per page.
 */
package com.dalsaria.thesportbible.util;

public class Const {

    /** The site's root, no trailing slash; the property site.url sets it. */
    public static final String URL = System.getProperty("site.url", "http://localhost:8080");
    public static final int NUM_LOAD_ITEMS = 20;
}
