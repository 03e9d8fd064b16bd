/*
 * Holds one analytics ingest event as a flat, mutable bean that Gson turns into a JSON object,
 * with each field mapped by @SerializedName to its wire key. Callers fill in only the fields an
 * event needs, through the setters. Every field except platform starts as null, and platform
 * starts as "android". equals, hashCode and toString all cover the same thirty-two fields, so two
 * requests compare equal only when every field matches, including nested event objects and lists.
 * Nothing here coordinates access from several threads.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IngestRequest {
    @SerializedName("adid_type")
    @Expose
    private String adIdType;
    /**
     * This is the only field with a default, so a freshly built request already carries "android".
     * Passing null to setPlatform drops the key from Gson's default output, and equals and
     * hashCode then treat the field as null.
     */
    @SerializedName("platform")
    @Expose
    private String platform = "android";
    @SerializedName("adid")
    @Expose
    private String adId;
    @SerializedName("signupData")
    @Expose
    private EventSignupData signupData;
    @SerializedName("device")
    @Expose
    private EventDevice device;
    @SerializedName("loginData")
    @Expose
    private EventLoginData loginData;
    /**
     * The timestamp is kept as a String, so this class imposes no format; whatever text the caller
     * sets is sent unchanged.
     */
    @SerializedName("ts")
    @Expose
    private String timestamp;
    /**
     * As a boxed Integer, an unset offset stays null and is left out of the JSON. An int field
     * would instead go out as 0.
     */
    @SerializedName("ltz")
    @Expose
    private Integer timeZoneOffset;
    /**
     * This is boxed like the other numeric fields, so null and 0 stay distinct both in the JSON
     * and in equals.
     */
    @SerializedName("rs")
    @Expose
    private Integer rs;
    /**
     * The Java name differs from the wire key, so a search for the key must look at the annotation
     * value.
     */
    @SerializedName("rq")
    @Expose
    private String eventSessionUUID;
    @SerializedName("eid")
    @Expose
    private String eventId;
    @SerializedName("ua")
    @Expose
    private EventUserAgent ua;
    @SerializedName("view")
    @Expose
    private EventView view;
    @SerializedName("meta")
    @Expose
    private EventMetadata meta;
    /**
     * Serialized as a JSON array of strings. The setter stores the caller's list by reference, so
     * later changes to that list show up in this request's JSON, equals and hashCode.
     */
    @SerializedName("w")
    @Expose
    private List<String> w;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("commentSortData")
    @Expose
    private EventCommentSortData commentSortData;
    @SerializedName("testInfo")
    @Expose
    private EventTestInfo testInfo;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("attemptedAction")
    @Expose
    private String attemptedAction;
    /**
     * Read through getWStats but written through setwStats, whose lower-case w differs from the
     * getter. Gson reads the field itself, so the setter's name has no effect on the JSON.
     */
    @SerializedName("wStats")
    @Expose
    private List<String> wStats;
    @SerializedName("adData")
    @Expose
    private EventAdData adData;
    @SerializedName("event_type")
    @Expose
    private String eventType;
    @SerializedName("tab")
    @Expose
    private String tab;
    @SerializedName("engage")
    @Expose
    private EventEngageData engageData;
    @SerializedName("user_data")
    @Expose
    private EventUserData userData;
    @SerializedName("content_container_type")
    @Expose
    private String contentContainerType;
    @SerializedName("content_container_uuid")
    @Expose
    private String contentContainerUUID;
    /**
     * This is boxed, so an unknown count stays null and is omitted instead of being sent as 0.
     */
    @SerializedName("allCommentsCount")
    @Expose
    private Integer allCommentsCount;
    /**
     * The field is a plain String, so nothing here limits it to the WidgetType constants; any text
     * set is sent.
     */
    @SerializedName("widget_type")
    @Expose
    private String widgetType;
    @SerializedName("widget_subtype")
    @Expose
    private String widgetSubtype;
    @SerializedName("email_to_reset")
    @Expose
    private String emailToReset;

     /**
      * Keeps equals symmetric when subclasses exist. equals asks the other object whether it
      * accepts this one, so a subclass that overrides canEqual to require its own type is never
      * equal to a plain IngestRequest, whichever side the call starts from.
      */
     protected boolean canEqual(Object other) {
        return other instanceof IngestRequest;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once, without reading any field.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false without a
        // NullPointerException.
        if (!(o instanceof IngestRequest)) return false;
        IngestRequest other = (IngestRequest) o;
        // The call goes on the other object with this as the argument, so a subclass on either
        // side can refuse the match.
        if (!other.canEqual((Object) this)) return false;
        // Each field below uses the same null-safe test: two nulls match, a null against a
        // non-null does not, and two non-nulls are compared with their own equals; the first
        // mismatch returns false. Integers go through equals, not ==, because == on Integer
        // compares references, and values outside the cached range of -128 to 127 would then
        // differ even when equal.
        Integer this$timeZoneOffset = this.getTimeZoneOffset();
        Integer other$timeZoneOffset = other.getTimeZoneOffset();
        if (this$timeZoneOffset == null ? other$timeZoneOffset != null : !this$timeZoneOffset.equals(other$timeZoneOffset))
            return false;
        Integer this$rs = this.getRs();
        Integer other$rs = other.getRs();
        if (this$rs == null ? other$rs != null : !this$rs.equals(other$rs)) return false;
        Integer this$allCommentsCount = this.getAllCommentsCount();
        Integer other$allCommentsCount = other.getAllCommentsCount();
        if (this$allCommentsCount == null ? other$allCommentsCount != null : !this$allCommentsCount.equals(other$allCommentsCount))
            return false;
        String this$emailToReset = this.getEmailToReset();
        String other$emailToReset = other.getEmailToReset();
        if (this$emailToReset == null ? other$emailToReset != null : !this$emailToReset.equals(other$emailToReset))
            return false;
        String this$adIdType = this.getAdIdType();
        String other$adIdType = other.getAdIdType();
        if (this$adIdType == null ? other$adIdType != null : !this$adIdType.equals(other$adIdType)) return false;
        String this$platform = this.getPlatform();
        String other$platform = other.getPlatform();
        if (this$platform == null ? other$platform != null : !this$platform.equals(other$platform)) return false;
        String this$adId = this.getAdId();
        String other$adId = other.getAdId();
        if (this$adId == null ? other$adId != null : !this$adId.equals(other$adId)) return false;
        // Nested event objects are compared with their own equals. If one of those types does not
        // override it, only the very same instance matches.
        EventSignupData this$signupData = this.getSignupData();
        EventSignupData other$signupData = other.getSignupData();
        if (this$signupData == null ? other$signupData != null : !this$signupData.equals(other$signupData))
            return false;
        EventDevice this$device = this.getDevice();
        EventDevice other$device = other.getDevice();
        if (this$device == null ? other$device != null : !this$device.equals(other$device)) return false;
        EventLoginData this$loginData = this.getLoginData();
        EventLoginData other$loginData = other.getLoginData();
        if (this$loginData == null ? other$loginData != null : !this$loginData.equals(other$loginData)) return false;
        String this$timestamp = this.getTimestamp();
        String other$timestamp = other.getTimestamp();
        if (this$timestamp == null ? other$timestamp != null : !this$timestamp.equals(other$timestamp)) return false;
        String this$eventSessionUUID = this.getEventSessionUUID();
        String other$eventSessionUUID = other.getEventSessionUUID();
        if (this$eventSessionUUID == null ? other$eventSessionUUID != null : !this$eventSessionUUID.equals(other$eventSessionUUID))
            return false;
        String this$eventId = this.getEventId();
        String other$eventId = other.getEventId();
        if (this$eventId == null ? other$eventId != null : !this$eventId.equals(other$eventId)) return false;
        EventUserAgent this$ua = this.getUa();
        EventUserAgent other$ua = other.getUa();
        if (this$ua == null ? other$ua != null : !this$ua.equals(other$ua)) return false;
        EventView this$view = this.getView();
        EventView other$view = other.getView();
        if (this$view == null ? other$view != null : !this$view.equals(other$view)) return false;
        EventMetadata this$meta = this.getMeta();
        EventMetadata other$meta = other.getMeta();
        if (this$meta == null ? other$meta != null : !this$meta.equals(other$meta)) return false;
        // List.equals matches only lists with equal elements in the same order. For example,
        // ["a","b"] differs from ["b","a"], and an empty list differs from null.
        List<String> this$w = this.getW();
        List<String> other$w = other.getW();
        if (this$w == null ? other$w != null : !this$w.equals(other$w)) return false;
        String this$action = this.getAction();
        String other$action = other.getAction();
        if (this$action == null ? other$action != null : !this$action.equals(other$action)) return false;
        EventCommentSortData this$commentSortData = this.getCommentSortData();
        EventCommentSortData other$commentSortData = other.getCommentSortData();
        if (this$commentSortData == null ? other$commentSortData != null : !this$commentSortData.equals(other$commentSortData))
            return false;
        EventTestInfo this$testInfo = this.getTestInfo();
        EventTestInfo other$testInfo = other.getTestInfo();
        if (this$testInfo == null ? other$testInfo != null : !this$testInfo.equals(other$testInfo)) return false;
        String this$label = this.getLabel();
        String other$label = other.getLabel();
        if (this$label == null ? other$label != null : !this$label.equals(other$label)) return false;
        String this$attemptedAction = this.getAttemptedAction();
        String other$attemptedAction = other.getAttemptedAction();
        if (this$attemptedAction == null ? other$attemptedAction != null : !this$attemptedAction.equals(other$attemptedAction))
            return false;
        List<String> this$wStats = this.getWStats();
        List<String> other$wStats = other.getWStats();
        if (this$wStats == null ? other$wStats != null : !this$wStats.equals(other$wStats)) return false;
        EventAdData this$adData = this.getAdData();
        EventAdData other$adData = other.getAdData();
        if (this$adData == null ? other$adData != null : !this$adData.equals(other$adData)) return false;
        String this$eventType = this.getEventType();
        String other$eventType = other.getEventType();
        if (this$eventType == null ? other$eventType != null : !this$eventType.equals(other$eventType)) return false;
        String this$tab = this.getTab();
        String other$tab = other.getTab();
        if (this$tab == null ? other$tab != null : !this$tab.equals(other$tab)) return false;
        EventEngageData this$engageData = this.getEngageData();
        EventEngageData other$engageData = other.getEngageData();
        if (this$engageData == null ? other$engageData != null : !this$engageData.equals(other$engageData))
            return false;
        EventUserData this$userData = this.getUserData();
        EventUserData other$userData = other.getUserData();
        if (this$userData == null ? other$userData != null : !this$userData.equals(other$userData)) return false;
        String this$contentContainerType = this.getContentContainerType();
        String other$contentContainerType = other.getContentContainerType();
        if (this$contentContainerType == null ? other$contentContainerType != null : !this$contentContainerType.equals(other$contentContainerType))
            return false;
        String this$contentContainerUUID = this.getContentContainerUUID();
        String other$contentContainerUUID = other.getContentContainerUUID();
        if (this$contentContainerUUID == null ? other$contentContainerUUID != null : !this$contentContainerUUID.equals(other$contentContainerUUID))
            return false;
        String this$widgetType = this.getWidgetType();
        String other$widgetType = other.getWidgetType();
        if (this$widgetType == null ? other$widgetType != null : !this$widgetType.equals(other$widgetType))
            return false;
        String this$widgetSubtype = this.getWidgetSubtype();
        String other$widgetSubtype = other.getWidgetSubtype();
        if (this$widgetSubtype == null ? other$widgetSubtype != null : !this$widgetSubtype.equals(other$widgetSubtype))
            return false;
        // Reached only when all thirty-two fields have matched.
        return true;
    }

    /**
     * Mixes the same thirty-two fields with the same null rule as equals, so equal requests always
     * get equal hashes. Changing any field changes the hash, so a request used as a HashMap key or
     * HashSet element must not be changed while stored.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the field's hash. A null field
        // adds the fixed value 43 instead, so it still shifts the result rather than vanishing.
        final int PRIME = 59;
        int result = 1;
        Integer $timeZoneOffset = this.getTimeZoneOffset();
        // Worked example: with timeZoneOffset null, result becomes 1*59+43 = 102. If rs is also
        // null, the next line gives 102*59+43 = 6061. Later steps overflow and wrap past
        // Integer.MAX_VALUE without error, which only scrambles the hash.
        result = result * PRIME + ($timeZoneOffset == null ? 43 : $timeZoneOffset.hashCode());
        Integer $rs = this.getRs();
        result = result * PRIME + ($rs == null ? 43 : $rs.hashCode());
        Integer $allCommentsCount = this.getAllCommentsCount();
        result = result * PRIME + ($allCommentsCount == null ? 43 : $allCommentsCount.hashCode());
        String $emailToReset = this.getEmailToReset();
        result = result * PRIME + ($emailToReset == null ? 43 : $emailToReset.hashCode());
        String $adIdType = this.getAdIdType();
        result = result * PRIME + ($adIdType == null ? 43 : $adIdType.hashCode());
        String $platform = this.getPlatform();
        result = result * PRIME + ($platform == null ? 43 : $platform.hashCode());
        String $adId = this.getAdId();
        result = result * PRIME + ($adId == null ? 43 : $adId.hashCode());
        EventSignupData $signupData = this.getSignupData();
        // Nested objects add their own hashCode. If a type keeps Object's identity hash,
        // equal-looking requests built from different instances hash apart.
        result = result * PRIME + ($signupData == null ? 43 : $signupData.hashCode());
        EventDevice $device = this.getDevice();
        result = result * PRIME + ($device == null ? 43 : $device.hashCode());
        EventLoginData $loginData = this.getLoginData();
        result = result * PRIME + ($loginData == null ? 43 : $loginData.hashCode());
        String $timestamp = this.getTimestamp();
        result = result * PRIME + ($timestamp == null ? 43 : $timestamp.hashCode());
        String $eventSessionUUID = this.getEventSessionUUID();
        result = result * PRIME + ($eventSessionUUID == null ? 43 : $eventSessionUUID.hashCode());
        String $eventId = this.getEventId();
        result = result * PRIME + ($eventId == null ? 43 : $eventId.hashCode());
        EventUserAgent $ua = this.getUa();
        result = result * PRIME + ($ua == null ? 43 : $ua.hashCode());
        EventView $view = this.getView();
        result = result * PRIME + ($view == null ? 43 : $view.hashCode());
        EventMetadata $meta = this.getMeta();
        result = result * PRIME + ($meta == null ? 43 : $meta.hashCode());
        List<String> $w = this.getW();
        // A List hash depends on both the elements and their order, matching List.equals above.
        result = result * PRIME + ($w == null ? 43 : $w.hashCode());
        String $action = this.getAction();
        result = result * PRIME + ($action == null ? 43 : $action.hashCode());
        EventCommentSortData $commentSortData = this.getCommentSortData();
        result = result * PRIME + ($commentSortData == null ? 43 : $commentSortData.hashCode());
        EventTestInfo $testInfo = this.getTestInfo();
        result = result * PRIME + ($testInfo == null ? 43 : $testInfo.hashCode());
        String $label = this.getLabel();
        result = result * PRIME + ($label == null ? 43 : $label.hashCode());
        String $attemptedAction = this.getAttemptedAction();
        result = result * PRIME + ($attemptedAction == null ? 43 : $attemptedAction.hashCode());
        List<String> $wStats = this.getWStats();
        result = result * PRIME + ($wStats == null ? 43 : $wStats.hashCode());
        EventAdData $adData = this.getAdData();
        result = result * PRIME + ($adData == null ? 43 : $adData.hashCode());
        String $eventType = this.getEventType();
        result = result * PRIME + ($eventType == null ? 43 : $eventType.hashCode());
        String $tab = this.getTab();
        result = result * PRIME + ($tab == null ? 43 : $tab.hashCode());
        EventEngageData $engageData = this.getEngageData();
        result = result * PRIME + ($engageData == null ? 43 : $engageData.hashCode());
        EventUserData $userData = this.getUserData();
        result = result * PRIME + ($userData == null ? 43 : $userData.hashCode());
        String $contentContainerType = this.getContentContainerType();
        result = result * PRIME + ($contentContainerType == null ? 43 : $contentContainerType.hashCode());
        String $contentContainerUUID = this.getContentContainerUUID();
        result = result * PRIME + ($contentContainerUUID == null ? 43 : $contentContainerUUID.hashCode());
        String $widgetType = this.getWidgetType();
        result = result * PRIME + ($widgetType == null ? 43 : $widgetType.hashCode());
        String $widgetSubtype = this.getWidgetSubtype();
        result = result * PRIME + ($widgetSubtype == null ? 43 : $widgetSubtype.hashCode());
        return result;
    }



    /**
     * Accepts null without a check, which removes the platform key from Gson's default output.
     */
    public void setPlatform( String platform ) {
        this.platform = platform;
    }

        /**
         * Builds the text by string concatenation, so null fields print as the word null, and
         * nested objects and lists print through their own toString. Every field is included, adId
         * and emailToReset among them, so the text shows the whole request.
         */
        public String toString() {
        return "IngestRequest(emailToReset=" + this.getEmailToReset() + ", adIdType=" + this.getAdIdType() + ", platform=" + this.getPlatform() + ", adId=" + this.getAdId() + ", signupData=" + this.getSignupData() + ", device=" + this.getDevice() + ", loginData=" + this.getLoginData() + ", timestamp=" + this.getTimestamp() + ", timeZoneOffset=" + this.getTimeZoneOffset() + ", rs=" + this.getRs() + ", eventSessionUUID=" + this.getEventSessionUUID() + ", eventId=" + this.getEventId() + ", ua=" + this.getUa() + ", view=" + this.getView() + ", meta=" + this.getMeta() + ", w=" + this.getW() + ", action=" + this.getAction() + ", commentSortData=" + this.getCommentSortData() + ", testInfo=" + this.getTestInfo() + ", label=" + this.getLabel() + ", attemptedAction=" + this.getAttemptedAction() + ", wStats=" + this.getWStats() + ", adData=" + this.getAdData() + ", eventType=" + this.getEventType() + ", tab=" + this.getTab() + ", engageData=" + this.getEngageData() + ", userData=" + this.getUserData() + ", contentContainerType=" + this.getContentContainerType() + ", contentContainerUUID=" + this.getContentContainerUUID() + ", allCommentsCount=" + this.getAllCommentsCount() + ", widgetType=" + this.getWidgetType() + ", widgetSubtype=" + this.getWidgetSubtype() + ")";
    }

    /**
     * equals, hashCode and toString read fields through these getters, so a subclass overriding a
     * getter also changes what those methods compare, hash and print.
     */
    public String getEmailToReset() { return emailToReset; }

    public String getAdIdType() { return adIdType; }

    public String getPlatform() { return platform; }

    public String getAdId() { return adId; }

    public EventSignupData getSignupData() { return signupData; }

    public EventDevice getDevice() { return device; }

    public EventLoginData getLoginData() { return loginData; }

    public String getTimestamp() { return timestamp; }

    public Integer getTimeZoneOffset() { return timeZoneOffset; }

    public Integer getRs() { return rs; }

    public String getEventSessionUUID() { return eventSessionUUID; }

    public String getEventId() { return eventId; }

    public EventUserAgent getUa() { return ua; }

    public EventView getView() { return view; }

    public EventMetadata getMeta() { return meta; }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes this
     * request.
     */
    public List<String> getW() { return w; }

    public String getAction() { return action; }

    public EventCommentSortData getCommentSortData() { return commentSortData; }

    public EventTestInfo getTestInfo() { return testInfo; }

    public String getLabel() { return label; }

    public String getAttemptedAction() { return attemptedAction; }

    /**
     * Like getW, this hands out the stored list, so changes made through it affect equals and
     * hashCode.
     */
    public List<String> getWStats() { return wStats; }

    public EventAdData getAdData() { return adData; }

    public String getEventType() { return eventType; }

    public String getTab() { return tab; }

    public EventEngageData getEngageData() { return engageData; }

    public EventUserData getUserData() { return userData; }

    public String getContentContainerType() { return contentContainerType; }

    public String getContentContainerUUID() { return contentContainerUUID; }

    public Integer getAllCommentsCount() { return allCommentsCount; }

    public String getWidgetType() { return widgetType; }

    public String getWidgetSubtype() { return widgetSubtype; }

    /**
     * Like every setter here, this stores the argument as given, null included, with no
     * validation.
     */
    public void setAdIdType( String adIdType ) {
        this.adIdType = adIdType;
    }

    public void setAdId( String adId ) {
        this.adId = adId;
    }

    public void setSignupData( EventSignupData signupData ) {
        this.signupData = signupData;
    }

    public void setEmailToReset( String emailToReset ) {
        this.emailToReset = emailToReset;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setDevice( EventDevice device ) {
        this.device = device;
    }

    public void setCommentSortData( EventCommentSortData commentSortData ) {
        this.commentSortData = commentSortData;
    }

    public void setLabel( String label ) {
        this.label = label;
    }

    public void setLoginData( EventLoginData loginData ) {
        this.loginData = loginData;
    }

    public void setUserData( EventUserData userData ) {
        this.userData = userData;
    }

    public void setContentContainerType( String contentContainerType ) {
        this.contentContainerType = contentContainerType;
    }

    public void setContentContainerUUID( String contentContainerUUID ) {
        this.contentContainerUUID = contentContainerUUID;
    }

    /**
     * Passing null, rather than 0, leaves the count out of the JSON entirely.
     */
    public void setAllCommentsCount( Integer allCommentsCount ) {
        this.allCommentsCount = allCommentsCount;
    }

    public void setWidgetSubtype( String widgetSubtype ) {
        this.widgetSubtype = widgetSubtype;
    }

    public void setWidgetType( String widgetType ) {
        this.widgetType = widgetType;
    }

    public void setAttemptedAction( String attemptedAction ) {
        this.attemptedAction = attemptedAction;
    }

    public void setEventType( String eventType ) {
        this.eventType = eventType;
    }

    public void setTab( String tab ) {
        this.tab = tab;
    }

    public void setTimestamp( String timestamp ) {
        this.timestamp = timestamp;
    }

    /**
     * The value is not range-checked; any Integer set here is sent as is.
     */
    public void setTimeZoneOffset( Integer timeZoneOffset ) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setRs( Integer rs ) {
        this.rs = rs;
    }

    public void setEventSessionUUID( String eventSessionUUID ) {
        this.eventSessionUUID = eventSessionUUID;
    }

    public void setEventId( String eventId ) {
        this.eventId = eventId;
    }

    public void setUa( EventUserAgent ua ) {
        this.ua = ua;
    }

    public void setView( EventView view ) {
        this.view = view;
    }

    public void setMeta( EventMetadata meta ) {
        this.meta = meta;
    }

    public void setTestInfo( EventTestInfo testInfo ) {
        this.testInfo = testInfo;
    }

    /**
     * Stores the reference, so the caller and this request share one list from here on.
     */
    public void setW( List<String> w ) {
        this.w = w;
    }

    /**
     * The lower-case w in this name differs from getWStats. Code that finds setters by deriving
     * the name from the getter will not match this one.
     */
    public void setwStats( List<String> wStats ) {
        this.wStats = wStats;
    }

    public void setAdData( EventAdData adData ) {
        this.adData = adData;
    }

    public void setEngageData( EventEngageData engageData ) {
        this.engageData = engageData;
    }
}
