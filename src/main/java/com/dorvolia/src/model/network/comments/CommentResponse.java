/*
 * Holds one comment as Gson reads it from or writes it to JSON: each field carries an @Expose mark
 * and an @SerializedName key, so the snake_case keys in the payload map onto the camelCase fields.
 * The nested CommentMetadata holds details about where the comment came from and can turn them
 * into a VFArticleMetadata. The two enums list the accepted state and action names. Equality,
 * hashing and the text form all read every field through the getters, so two instances are equal
 * only when each field matches, with a null matching a null. The fields are public and mutable and
 * also have setters, so callers may write through either route.
 */
package com.dorvolia.src.model.network.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.local.VFArticleMetadata;

import java.util.ArrayList;
import java.util.List;

public class CommentResponse {

    /**
     * The UUID fields are plain strings: nothing here checks their format, and any of them is null
     * when its key is missing from the JSON.
     */
    @Expose
    @SerializedName("content_container_uuid") public String contentContainerUUID;
    @Expose
    @SerializedName("content_uuid")
    public String contentUUID ;
    @Expose
    @SerializedName("parent_uuid")
    public String parentUUID;
    @Expose
    @SerializedName("thread_uuid")
    public String threadUUID;
    @Expose
    @SerializedName("actor_uuid") public String actorUUID;
    /**
     * Check for null before calling toArticleMetadata through this field; equals and hashCode
     * already treat a null here as a value that matches another null.
     */
    @Expose
    @SerializedName("metadata") public CommentMetadata metadata; //This may be null
    @Expose
    @SerializedName("content") public String content;
    /**
     * Timestamps and counters are boxed Longs, so a missing key stays null instead of becoming
     * zero; unboxing one into a long without a null check throws NullPointerException.
     */
    @Expose @SerializedName("time") public Long time;
    @Expose @SerializedName("date_created") public Long dateCreated;
    @Expose @SerializedName("total_replies") public Long totalReplies;
    @Expose @SerializedName("total_flags") public Long totalFlags;
    @Expose @SerializedName("total_direct_replies") public Long totalDirectReplies;
    @Expose @SerializedName("total_banned_replies") public Long totalBannedReplies;
    @Expose @SerializedName("total_likes") public Long totalLikes;
    /**
     * The empty list is the default only when the constructor runs and the JSON has no "actions"
     * key; an explicit null in the JSON or a call to setActions(null) leaves the field null, which
     * equals, hashCode and toString all tolerate.
     */
    @Expose @SerializedName("actions") public List<CommentAction> actions = new ArrayList<>();
    @Expose @SerializedName("total_dislikes") public Long totalDislikes;
    /**
     * The flags are boxed Booleans and may be null, so a plain if on a getter result throws
     * NullPointerException when the key was absent; Boolean.TRUE.equals(...) is the null-tolerant
     * test.
     */
    @Expose @SerializedName("is_edited") public Boolean isEdited;
    @Expose
    @SerializedName("is_pinned") public Boolean isPinned;
    @Expose @SerializedName("is_picked") public Boolean isPicked;
    @Expose
    @SerializedName("origin") public String origin;
    @Expose @SerializedName("simplified_state") public String simplifiedState;
    /**
     * Double fields are compared with Double.equals, which compares bit patterns: NaN equals NaN,
     * but 0.0 and -0.0 are unequal and also hash differently.
     */
    @Expose @SerializedName("rating") public Double rating;
    /**
     * state is parsed into the CommentState enum, while simplifiedState stays a raw string that
     * this class never checks against any list of values.
     */
    @Expose @SerializedName("state") public CommentState state;
    @Expose
    @SerializedName("is_top_comment") public Boolean isTopComment;
    @Expose
    @SerializedName("is_top_comment_eligible_by_mod") public Boolean isTopCommentElegibleByMod;
    @Expose
    @SerializedName("top_comment_threshold") public Double topCommentThreshold;
    @Expose
    @SerializedName("score") public Double score;
    @Expose
    @SerializedName("date_top_comment") public Long dateTopComment;


    /**
     * Because a no-argument constructor exists, Gson can build instances through it, which is what
     * lets field initializers such as the empty actions list take effect before the JSON values
     * are applied.
     */
    public CommentResponse() { }

    /**
     * Part of the symmetric equality scheme: equals asks the other object to accept this one as
     * well. A subclass that overrides canEqual can therefore refuse equality with plain
     * CommentResponse objects from both sides.
     */
    protected boolean canEqual(Object other) {
        return other instanceof CommentResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // A null argument fails this instanceof test, so equals(null) returns false without any
        // field access.
        if (!(o instanceof CommentResponse)) return false;
        CommentResponse other = (CommentResponse) o;
        // Both directions must agree: this object has already accepted other, and now other must
        // accept this one, which keeps a.equals(b) and b.equals(a) consistent across subclasses.
        if (!other.canEqual((Object) this)) return false;
        Long this$time = this.getTime();
        Long other$time = other.getTime();
        // Null-tolerant comparison used for every field below: two nulls match, a null against a
        // value fails, and otherwise the value's own equals decides, e.g. time 5 against time 5
        // passes while null against 5 returns false at once.
        if (this$time == null ? other$time != null : !this$time.equals(other$time)) return false;
        Long this$dateCreated = this.getDateCreated();
        Long other$dateCreated = other.getDateCreated();
        if (this$dateCreated == null ? other$dateCreated != null : !this$dateCreated.equals(other$dateCreated)) return false;
        Long this$totalReplies = this.getTotalReplies();
        Long other$totalReplies = other.getTotalReplies();
        if (this$totalReplies == null ? other$totalReplies != null : !this$totalReplies.equals(other$totalReplies)) return false;
        Long this$totalFlags = this.getTotalFlags();
        Long other$totalFlags = other.getTotalFlags();
        if (this$totalFlags == null ? other$totalFlags != null : !this$totalFlags.equals(other$totalFlags)) return false;
        Long this$totalDirectReplies = this.getTotalDirectReplies();
        Long other$totalDirectReplies = other.getTotalDirectReplies();
        if (this$totalDirectReplies == null ? other$totalDirectReplies != null : !this$totalDirectReplies.equals(other$totalDirectReplies)) return false;
        Long this$totalBannedReplies = this.getTotalBannedReplies();
        Long other$totalBannedReplies = other.getTotalBannedReplies();
        if (this$totalBannedReplies == null ? other$totalBannedReplies != null : !this$totalBannedReplies.equals(other$totalBannedReplies)) return false;
        Long this$totalLikes = this.getTotalLikes();
        Long other$totalLikes = other.getTotalLikes();
        if (this$totalLikes == null ? other$totalLikes != null : !this$totalLikes.equals(other$totalLikes)) return false;
        Long this$totalDislikes = this.getTotalDislikes();
        Long other$totalDislikes = other.getTotalDislikes();
        if (this$totalDislikes == null ? other$totalDislikes != null : !this$totalDislikes.equals(other$totalDislikes)) return false;
        Boolean this$isEdited = this.getIsEdited();
        Boolean other$isEdited = other.getIsEdited();
        if (this$isEdited == null ? other$isEdited != null : !this$isEdited.equals(other$isEdited)) return false;
        Boolean this$isPinned = this.getIsPinned();
        Boolean other$isPinned = other.getIsPinned();
        if (this$isPinned == null ? other$isPinned != null : !this$isPinned.equals(other$isPinned)) return false;
        Boolean this$isPicked = this.getIsPicked();
        Boolean other$isPicked = other.getIsPicked();
        if (this$isPicked == null ? other$isPicked != null : !this$isPicked.equals(other$isPicked)) return false;
        Double this$rating = this.getRating();
        Double other$rating = other.getRating();
        if (this$rating == null ? other$rating != null : !this$rating.equals(other$rating)) return false;
        Boolean this$isTopComment = this.getIsTopComment();
        Boolean other$isTopComment = other.getIsTopComment();
        if (this$isTopComment == null ? other$isTopComment != null : !this$isTopComment.equals(other$isTopComment)) return false;
        Boolean this$isTopCommentElegibleByMod = this.getIsTopCommentElegibleByMod();
        Boolean other$isTopCommentElegibleByMod = other.getIsTopCommentElegibleByMod();
        if (this$isTopCommentElegibleByMod == null ? other$isTopCommentElegibleByMod != null : !this$isTopCommentElegibleByMod.equals(other$isTopCommentElegibleByMod)) return false;
        Double this$topCommentThreshold = this.getTopCommentThreshold();
        Double other$topCommentThreshold = other.getTopCommentThreshold();
        if (this$topCommentThreshold == null ? other$topCommentThreshold != null : !this$topCommentThreshold.equals(other$topCommentThreshold)) return false;
        Double this$score = this.getScore();
        Double other$score = other.getScore();
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        Long this$dateTopComment = this.getDateTopComment();
        Long other$dateTopComment = other.getDateTopComment();
        if (this$dateTopComment == null ? other$dateTopComment != null : !this$dateTopComment.equals(other$dateTopComment)) return false;
        // String fields are checked after the boxed numbers and flags; the order only changes
        // which mismatch stops the method first, never the final result.
        String this$contentContainerUUID = this.getContentContainerUUID();
        String other$contentContainerUUID = other.getContentContainerUUID();
        if (this$contentContainerUUID == null ? other$contentContainerUUID != null : !this$contentContainerUUID.equals(other$contentContainerUUID)) return false;
        String this$contentUUID = this.getContentUUID();
        String other$contentUUID = other.getContentUUID();
        if (this$contentUUID == null ? other$contentUUID != null : !this$contentUUID.equals(other$contentUUID)) return false;
        String this$parentUUID = this.getParentUUID();
        String other$parentUUID = other.getParentUUID();
        if (this$parentUUID == null ? other$parentUUID != null : !this$parentUUID.equals(other$parentUUID)) return false;
        String this$threadUUID = this.getThreadUUID();
        String other$threadUUID = other.getThreadUUID();
        if (this$threadUUID == null ? other$threadUUID != null : !this$threadUUID.equals(other$threadUUID)) return false;
        String this$actorUUID = this.getActorUUID();
        String other$actorUUID = other.getActorUUID();
        if (this$actorUUID == null ? other$actorUUID != null : !this$actorUUID.equals(other$actorUUID)) return false;
        CommentMetadata this$metadata = this.getMetadata();
        CommentMetadata other$metadata = other.getMetadata();
        // Delegates to CommentMetadata.equals, so two responses with different metadata objects
        // that hold the same five strings still count as equal here.
        if (this$metadata == null ? other$metadata != null : !this$metadata.equals(other$metadata)) return false;
        String this$content = this.getContent();
        String other$content = other.getContent();
        if (this$content == null ? other$content != null : !this$content.equals(other$content)) return false;
        List<CommentAction> this$actions = this.getActions();
        List<CommentAction> other$actions = other.getActions();
        // List.equals compares element by element in order, so [like, flag] and [flag, like] make
        // two responses unequal, as does an empty list against null.
        if (this$actions == null ? other$actions != null : !this$actions.equals(other$actions)) return false;
        String this$origin = this.getOrigin();
        String other$origin = other.getOrigin();
        if (this$origin == null ? other$origin != null : !this$origin.equals(other$origin)) return false;
        String this$simplifiedState = this.getSimplifiedState();
        String other$simplifiedState = other.getSimplifiedState();
        if (this$simplifiedState == null ? other$simplifiedState != null : !this$simplifiedState.equals(other$simplifiedState)) return false;
        CommentState this$state = this.getState();
        CommentState other$state = other.getState();
        // Enum constants are singletons, so this reduces to an identity check once null is ruled
        // out.
        if (this$state == null ? other$state != null : !this$state.equals(other$state)) return false;
        // Reached only when every field passed its check.
        return true;
    }

    @Override
    public int hashCode() {
        // Hash built from the same fields that equals compares, in the same order, so equal
        // objects always produce equal hashes. Each step multiplies the running value by 59 and
        // adds the field's hash, or 43 when the field is null.
        final int PRIME = 59;
        int result = 1;
        Long $time = this.getTime();
        // Worked start: with time null the running value becomes 1 * 59 + 43 = 102; with time 7,
        // whose Long hash is 7, it becomes 1 * 59 + 7 = 66.
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        Long $dateCreated = this.getDateCreated();
        result = result * PRIME + ($dateCreated == null ? 43 : $dateCreated.hashCode());
        Long $totalReplies = this.getTotalReplies();
        result = result * PRIME + ($totalReplies == null ? 43 : $totalReplies.hashCode());
        Long $totalFlags = this.getTotalFlags();
        result = result * PRIME + ($totalFlags == null ? 43 : $totalFlags.hashCode());
        Long $totalDirectReplies = this.getTotalDirectReplies();
        result = result * PRIME + ($totalDirectReplies == null ? 43 : $totalDirectReplies.hashCode());
        Long $totalBannedReplies = this.getTotalBannedReplies();
        result = result * PRIME + ($totalBannedReplies == null ? 43 : $totalBannedReplies.hashCode());
        Long $totalLikes = this.getTotalLikes();
        result = result * PRIME + ($totalLikes == null ? 43 : $totalLikes.hashCode());
        Long $totalDislikes = this.getTotalDislikes();
        result = result * PRIME + ($totalDislikes == null ? 43 : $totalDislikes.hashCode());
        Boolean $isEdited = this.getIsEdited();
        result = result * PRIME + ($isEdited == null ? 43 : $isEdited.hashCode());
        Boolean $isPinned = this.getIsPinned();
        result = result * PRIME + ($isPinned == null ? 43 : $isPinned.hashCode());
        Boolean $isPicked = this.getIsPicked();
        result = result * PRIME + ($isPicked == null ? 43 : $isPicked.hashCode());
        Double $rating = this.getRating();
        result = result * PRIME + ($rating == null ? 43 : $rating.hashCode());
        Boolean $isTopComment = this.getIsTopComment();
        result = result * PRIME + ($isTopComment == null ? 43 : $isTopComment.hashCode());
        Boolean $isTopCommentElegibleByMod = this.getIsTopCommentElegibleByMod();
        result = result * PRIME + ($isTopCommentElegibleByMod == null ? 43 : $isTopCommentElegibleByMod.hashCode());
        Double $topCommentThreshold = this.getTopCommentThreshold();
        result = result * PRIME + ($topCommentThreshold == null ? 43 : $topCommentThreshold.hashCode());
        Double $score = this.getScore();
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        Long $dateTopComment = this.getDateTopComment();
        result = result * PRIME + ($dateTopComment == null ? 43 : $dateTopComment.hashCode());
        String $contentContainerUUID = this.getContentContainerUUID();
        result = result * PRIME + ($contentContainerUUID == null ? 43 : $contentContainerUUID.hashCode());
        String $contentUUID = this.getContentUUID();
        result = result * PRIME + ($contentUUID == null ? 43 : $contentUUID.hashCode());
        String $parentUUID = this.getParentUUID();
        result = result * PRIME + ($parentUUID == null ? 43 : $parentUUID.hashCode());
        String $threadUUID = this.getThreadUUID();
        result = result * PRIME + ($threadUUID == null ? 43 : $threadUUID.hashCode());
        String $actorUUID = this.getActorUUID();
        result = result * PRIME + ($actorUUID == null ? 43 : $actorUUID.hashCode());
        CommentMetadata $metadata = this.getMetadata();
        // Uses CommentMetadata.hashCode, so the result depends on the five metadata strings and
        // not on which metadata instance is held.
        result = result * PRIME + ($metadata == null ? 43 : $metadata.hashCode());
        String $content = this.getContent();
        result = result * PRIME + ($content == null ? 43 : $content.hashCode());
        List<CommentAction> $actions = this.getActions();
        // A list hash depends on its elements and their order, so adding an action to the stored
        // list changes this object's hash. An instance kept in a HashSet or used as a HashMap key
        // then can no longer be found.
        result = result * PRIME + ($actions == null ? 43 : $actions.hashCode());
        String $origin = this.getOrigin();
        result = result * PRIME + ($origin == null ? 43 : $origin.hashCode());
        String $simplifiedState = this.getSimplifiedState();
        result = result * PRIME + ($simplifiedState == null ? 43 : $simplifiedState.hashCode());
        CommentState $state = this.getState();
        result = result * PRIME + ($state == null ? 43 : $state.hashCode());
        // With this many fields the multiplications overflow int and wrap around silently, which
        // is normal for Java hashing and does not affect correctness.
        return result;
    }

    public void setActions(List<CommentAction> actions) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show up in this object and in its equals and hashCode.
        this.actions = actions;
    }

    public void setActorUUID(String actorUUID) {
        this.actorUUID = actorUUID;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentContainerUUID(String contentContainerUUID) {
        this.contentContainerUUID = contentContainerUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateTopComment(Long dateTopComment) {
        this.dateTopComment = dateTopComment;
    }

    public void setIsEdited(Boolean isEdited) {
        this.isEdited = isEdited;
    }

    public void setIsPicked(Boolean isPicked) {
        this.isPicked = isPicked;
    }

    public void setIsPinned(Boolean isPinned) {
        this.isPinned = isPinned;
    }

    public void setIsTopComment(Boolean isTopComment) {
        this.isTopComment = isTopComment;
    }

    public void setIsTopCommentElegibleByMod(Boolean isTopCommentElegibleByMod) {
        this.isTopCommentElegibleByMod = isTopCommentElegibleByMod;
    }

    public void setMetadata(CommentMetadata metadata) {
        this.metadata = metadata;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setParentUUID(String parentUUID) {
        this.parentUUID = parentUUID;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setSimplifiedState(String simplifiedState) {
        this.simplifiedState = simplifiedState;
    }

    public void setState(CommentState state) {
        this.state = state;
    }

    public void setThreadUUID(String threadUUID) {
        this.threadUUID = threadUUID;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTopCommentThreshold(Double topCommentThreshold) {
        this.topCommentThreshold = topCommentThreshold;
    }

    public void setTotalBannedReplies(Long totalBannedReplies) {
        this.totalBannedReplies = totalBannedReplies;
    }

    public void setTotalDirectReplies(Long totalDirectReplies) {
        this.totalDirectReplies = totalDirectReplies;
    }

    public void setTotalDislikes(Long totalDislikes) {
        this.totalDislikes = totalDislikes;
    }

    public void setTotalFlags(Long totalFlags) {
        this.totalFlags = totalFlags;
    }

    public void setTotalLikes(Long totalLikes) {
        this.totalLikes = totalLikes;
    }

    public void setTotalReplies(Long totalReplies) {
        this.totalReplies = totalReplies;
    }

    /**
     * Includes every field, even the full comment text, so the output can be long; metadata is
     * printed through its own toString and actions through the list's form, for example [like,
     * dislike].
     */
    public String toString() {
        return "CommentResponse(contentContainerUUID=" + this.getContentContainerUUID() + ", contentUUID=" + this.getContentUUID() + ", parentUUID=" + this.getParentUUID() + ", threadUUID=" + this.getThreadUUID() + ", actorUUID=" + this.getActorUUID() + ", metadata=" + this.getMetadata() + ", content=" + this.getContent() + ", time=" + this.getTime() + ", dateCreated=" + this.getDateCreated() + ", totalReplies=" + this.getTotalReplies() + ", totalFlags=" + this.getTotalFlags() + ", totalDirectReplies=" + this.getTotalDirectReplies() + ", totalBannedReplies=" + this.getTotalBannedReplies() + ", totalLikes=" + this.getTotalLikes() + ", actions=" + this.getActions() + ", totalDislikes=" + this.getTotalDislikes() + ", isEdited=" + this.getIsEdited() + ", isPinned=" + this.getIsPinned() + ", isPicked=" + this.getIsPicked() + ", origin=" + this.getOrigin() + ", simplifiedState=" + this.getSimplifiedState() + ", rating=" + this.getRating() + ", state=" + this.getState() + ", isTopComment=" + this.getIsTopComment() + ", isTopCommentElegibleByMod=" + this.getIsTopCommentElegibleByMod() + ", topCommentThreshold=" + this.getTopCommentThreshold() + ", score=" + this.getScore() + ", dateTopComment=" + this.getDateTopComment() + ")";
    }



    /**
     * Constant names are lower case so that they match the JSON strings directly through Gson's
     * default enum mapping by name. A state string that matches no constant is read as null rather
     * than raising an error.
     */
    public enum CommentState {

        deleted,
        visible,
        spam,
        disabled,
        awaiting_moderation;

        CommentState() {}
    }

    public String getContentContainerUUID() {
        return this.contentContainerUUID;
    }

    public String getContentUUID() {
        return this.contentUUID;
    }

    public String getParentUUID() {
        return this.parentUUID;
    }

    public String getThreadUUID() {
        return this.threadUUID;
    }

    public String getActorUUID() {
        return this.actorUUID;
    }

    public CommentMetadata getMetadata() {
        return this.metadata;
    }

    public String getContent() {
        return this.content;
    }

    public Long getTime() {
        return this.time;
    }

    public Long getDateCreated() {
        return this.dateCreated;
    }

    public Long getTotalReplies() {
        return this.totalReplies;
    }

    public Long getTotalFlags() {
        return this.totalFlags;
    }

    public Long getTotalDirectReplies() {
        return this.totalDirectReplies;
    }

    public Long getTotalBannedReplies() {
        return this.totalBannedReplies;
    }

    public Long getTotalLikes() {
        return this.totalLikes;
    }

    public List<CommentAction> getActions() {
        return this.actions;
    }

    public Long getTotalDislikes() {
        return this.totalDislikes;
    }

    public Boolean getIsEdited() {
        return this.isEdited;
    }

    public Boolean getIsPinned() {
        return this.isPinned;
    }

    public Boolean getIsPicked() {
        return this.isPicked;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getSimplifiedState() {
        return this.simplifiedState;
    }

    public Double getRating() {
        return this.rating;
    }

    public CommentState getState() {
        return this.state;
    }

    public Boolean getIsTopComment() {
        return this.isTopComment;
    }

    public Boolean getIsTopCommentElegibleByMod() {
        return this.isTopCommentElegibleByMod;
    }

    public Double getTopCommentThreshold() {
        return this.topCommentThreshold;
    }

    public Double getScore() {
        return this.score;
    }

    public Long getDateTopComment() {
        return this.dateTopComment;
    }

    /**
     * Being a non-static inner class, each instance is tied to an enclosing CommentResponse, so
     * code outside needs one, as in response.new CommentMetadata(). equals and hashCode ignore
     * that enclosing instance.
     */
    public class CommentMetadata {

        @Expose @SerializedName("origin_title") public String originTitle;
        @Expose @SerializedName("origin_summary") public String originSummary;
        @Expose @SerializedName("origin_url") public String originUrl;
        @Expose @SerializedName("origin_image_url") public String originImageUrl;
        @Expose @SerializedName("origin_image_alt") public String originImageAlt;


        public CommentMetadata() { }

        /**
         * Same symmetric-equality hook as in CommentResponse, scoped to metadata objects.
         */
        protected boolean canEqual(Object other) {
            return other instanceof CommentMetadata;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof CommentMetadata)) return false;
            CommentMetadata other = (CommentMetadata) o;
            // After the reverse canEqual check, the five origin strings are compared with the same
            // null-tolerant rule as the outer class.
            if (!other.canEqual((Object) this)) return false;
            String this$originTitle = this.getOriginTitle();
            String other$originTitle = other.getOriginTitle();
            if (this$originTitle == null ? other$originTitle != null : !this$originTitle.equals(other$originTitle)) return false;
            String this$originSummary = this.getOriginSummary();
            String other$originSummary = other.getOriginSummary();
            if (this$originSummary == null ? other$originSummary != null : !this$originSummary.equals(other$originSummary)) return false;
            String this$originUrl = this.getOriginUrl();
            String other$originUrl = other.getOriginUrl();
            if (this$originUrl == null ? other$originUrl != null : !this$originUrl.equals(other$originUrl)) return false;
            String this$originImageUrl = this.getOriginImageUrl();
            String other$originImageUrl = other.getOriginImageUrl();
            if (this$originImageUrl == null ? other$originImageUrl != null : !this$originImageUrl.equals(other$originImageUrl)) return false;
            String this$originImageAlt = this.getOriginImageAlt();
            String other$originImageAlt = other.getOriginImageAlt();
            if (this$originImageAlt == null ? other$originImageAlt != null : !this$originImageAlt.equals(other$originImageAlt)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Same 59-and-43 scheme over the five strings. With all of them null the value runs
            // 102, 6061, 357642, 21100921 and finally 1244954382, which still fits in an int.
            final int PRIME = 59;
            int result = 1;
            String $originTitle = this.getOriginTitle();
            result = result * PRIME + ($originTitle == null ? 43 : $originTitle.hashCode());
            String $originSummary = this.getOriginSummary();
            result = result * PRIME + ($originSummary == null ? 43 : $originSummary.hashCode());
            String $originUrl = this.getOriginUrl();
            result = result * PRIME + ($originUrl == null ? 43 : $originUrl.hashCode());
            String $originImageUrl = this.getOriginImageUrl();
            result = result * PRIME + ($originImageUrl == null ? 43 : $originImageUrl.hashCode());
            String $originImageAlt = this.getOriginImageAlt();
            result = result * PRIME + ($originImageAlt == null ? 43 : $originImageAlt.hashCode());
            return result;
        }

        public void setOriginImageAlt(String originImageAlt) {
            this.originImageAlt = originImageAlt;
        }

        public void setOriginImageUrl(String originImageUrl) {
            this.originImageUrl = originImageUrl;
        }

        public void setOriginSummary(String originSummary) {
            this.originSummary = originSummary;
        }

        public void setOriginTitle(String originTitle) {
            this.originTitle = originTitle;
        }

        public void setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
        }

        public String toString() {
            // Prints all five origin fields; nulls appear as the text "null".
            return "CommentResponse.CommentMetadata(originTitle=" + this.getOriginTitle() + ", originSummary=" + this.getOriginSummary() + ", originUrl=" + this.getOriginUrl() + ", originImageUrl=" + this.getOriginImageUrl() + ", originImageAlt=" + this.getOriginImageAlt() + ")";
        }



        public String getOriginTitle() {
            return this.originTitle;
        }

        public String getOriginSummary() {
            return this.originSummary;
        }

        public String getOriginUrl() {
            return this.originUrl;
        }

        public String getOriginImageUrl() {
            return this.originImageUrl;
        }

        public String getOriginImageAlt() {
            return this.originImageAlt;
        }

        public VFArticleMetadata toArticleMetadata() {
            // Passes the URL first, then the title, summary and image URL, an order that differs
            // from the field declarations, so the argument order must be kept in step with
            // VFArticleMetadata's constructor. originImageAlt is not carried over.
            return new VFArticleMetadata(this.originUrl, this.originTitle, this.originSummary, this.originImageUrl);
        }
    }


    /**
     * Names are matched by Gson against the JSON strings exactly as written, and each entry in the
     * actions list becomes one of these constants or null when no name matches.
     */
    public enum CommentAction {
        like,
        flag,
        dislike;
        CommentAction(){}
    }
}
