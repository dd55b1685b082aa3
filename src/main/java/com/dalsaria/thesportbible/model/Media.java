/*
 * Immutable record of one scraped list entry: its name, date, link URL and image URL, in the order
 * Util.getMediaFromHtml reads them.
 */
package com.dalsaria.thesportbible.model;

public class Media {

    private String mName;
    private String mDate;
    private String mUrl;
    private String mImageUrl;

    public Media(String name, String date, String url, String imageUrl) {
        mName = name;
        mDate = date;
        mUrl = url;
        mImageUrl = imageUrl;
    }

    public String getName() {
        return mName;
    }

    public String getDate() {
        return mDate;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
