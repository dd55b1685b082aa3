/*
 * Fetches a page's HTML with Jsoup and turns each li element in it into a Media.
 */
package com.dalsaria.thesportbible.util;

import com.dalsaria.thesportbible.model.Media;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Util {

    public static String getHtmlFromUrl(String url) {
        try {
            // Jsoup throws HttpStatusException, an IOException, on an error status, so a
            // non-success response also ends up as null.
            return Jsoup.connect(url).execute().body();
        } catch (IOException e) {
            // Callers must handle null; the tests poll this call until it stops returning null to
            // learn that the site is up.
            return null;
        }
    }

    /** One Media a li, in the README's page format. */
    public static List<Media> getMediaFromHtml(String html) {
        List<Media> medias = new ArrayList<>();
        for (Element li : Jsoup.parse(html).select("li")) {
            // Every li must contain an a, or this is null and the next line fails.
            Element a = li.selectFirst("a");
            // A missing i or img gives an empty date or image URL, because Jsoup's text and attr
            // return empty strings on an empty selection.
            medias.add(new Media(a.text(), li.select("i").text(), a.attr("href"), li.select("img").attr("src")));
        }
        return medias;
    }
}
