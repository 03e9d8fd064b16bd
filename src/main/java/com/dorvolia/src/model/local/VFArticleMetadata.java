/*
 * Describes an article by its URL, title, subtitle and thumbnail URL, which are read back through
 * getters only.
 */
package com.dorvolia.src.model.local;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class VFArticleMetadata implements Serializable {
    private URL url;
    private String title, subtitle;
    private URL thumbnailUrl;

    /**
     * Stores the given URLs as passed, with no parsing or null checks.
     */
    public VFArticleMetadata(URL url, String title, String subtitle, URL thumbnailUrl) {
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Parses both strings with java.net.URL; a malformed one aborts construction with a
     * RuntimeException that wraps the MalformedURLException, so callers need not catch a checked
     * exception.
     */
    public VFArticleMetadata(String url, String title, String subtitle, String thumbnailUrl) {
        try {
            this.url = new URL(url);
            this.title = title;
            this.subtitle = subtitle;
            this.thumbnailUrl = new URL(thumbnailUrl);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public URL getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public URL getThumbnailUrl() {
        return thumbnailUrl;
    }
}
