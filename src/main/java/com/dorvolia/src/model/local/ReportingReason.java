package com.dorvolia.src.model.local;

/**
 * One reason a user can pick when reporting content; id is the value sent with the flag.
 */
public class ReportingReason {
    public String id;
    /**
     * title is the row text shown by ReportingReasonsAdapter.
     */
    public String title;
    public String description;

    public ReportingReason(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }
}
