/*
 * Looks up localized UI strings from per-language JSON asset files, choosing the language from the
 * bootstrap response settings and falling back to the English file when a string cannot be found.
 * getLocalizedString resolves the language to an asset path with filePathForLanguage, loads and
 * parses that file through loadJSONFromAsset, then walks the nested JSON path that
 * getResourceFromStringKey assigns to the requested key. Parsed files are kept in a per-instance
 * map keyed by asset path, so after its first successful parse a file is not read from the assets
 * again by that instance. For keys that read from JSON, a missing key, missing file or unparseable
 * file leads to the English lookup, and if that also fails the result is an empty string.
 */
package com.dorvolia.src.services.translations;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.notifications.topics.Topic;
import com.dorvolia.src.utils.LanguageUtils;
import com.dorvolia.src.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TranslationsService by answering each key from bundled JSON assets. The only state is
 * the parsed-file cache; the language setting is read from DorvoLia.bootstrapService on every
 * call, so a language change there applies to the next lookup without clearing the cache.
 */
public class TranslationsServiceImplementation implements TranslationsService{
    /**
     * Shared instance handed out by getInstance; it is assigned only there and is kept once
     * created.
     */
    private static TranslationsServiceImplementation instance;
    /**
     * Parsed language files keyed by the exact path string returned by filePathForLanguage. Only
     * successful parses are stored, so a file that fails to open or parse is read again on every
     * lookup that needs it. Entries are never removed.
     */
    private HashMap<String, JSONObject> languageCaches;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static TranslationsServiceImplementation getInstance(){
        if (instance == null)
            instance = new TranslationsServiceImplementation();
        return instance;
    }

    /**
     * Public, so code can also build separate instances with new; each starts with its own empty
     * cache and does not share parsed files with the getInstance object.
     */
    public TranslationsServiceImplementation(){
        languageCaches = new HashMap<>();
    }

    /**
     * Returns the string for key in the current language. A lookup that throws JSONException is
     * repeated against the English file, and if that throws too the result is an empty string.
     * Keys that the switch does not map to a JSON path never throw, so they never reach the
     * English retry.
     */
    @Override
    public String getLocalizedString(StringKey key) {
        String language = null;
        // Reading the language only when a bootstrap response exists lets lookups run while
        // getBootstrapResponse returns null; in that case language stays null when it is handed to
        // LanguageUtils.fromISOCode.
        if (DorvoLia.bootstrapService.getBootstrapResponse() != null)
            language = DorvoLia.bootstrapService.getBootstrapResponse().settings.language;
        // After the first successful parse of this path the object comes from languageCaches, so
        // repeated calls do not reread the asset. A path that fails to load yields null here.
        JSONObject obj = loadJSONFromAsset(filePathForLanguage(LanguageUtils.fromISOCode(language)));
        // A file that cannot be loaded is treated as empty, so every key lookup falls back.
        if (obj == null)
            obj = new JSONObject();

        // Example: for key allComments the selected file is walked through comments, then
        // navigation, then the all_comments field; if that file has no navigation object,
        // getJSONObject throws JSONException and control moves to the English retry below.
        try {
            return getResourceFromStringKey(key, obj);
        } catch (JSONException e) {
            try {
                // When the selected language is already English this fetches the same cached
                // object and the same path fails again, so the method ends with an empty string.
                JSONObject english = loadJSONFromAsset(filePathForLanguage(Language.ENGLISH));
                // A null English file is replaced by an empty object so the lookup throws
                // JSONException and lands in the catch below, instead of a NullPointerException
                // from calling getJSONObject on null.
                return getResourceFromStringKey(key, english != null ? english : new JSONObject());
            } catch (JSONException e2) {
                // Only this second failure is logged; the JSONException from the selected language
                // is dropped without any output.
                if (DorvoLia.isLoggingEnabled)
                    e2.printStackTrace();
            }
        }
        // Reached only when both the selected-language and English lookups threw JSONException;
        // callers get an empty string rather than null or that exception.
        return "";
    }

    /**
     * Maps each key to a fixed path of nested objects ending in a string field, using org.json
     * getters that throw JSONException when any step is absent or has the wrong type. Some results
     * pass through StringUtils.capitalize before being returned. There is no fallback inside this
     * method; getLocalizedString catches the exception and decides what to try next.
     */
    private String getResourceFromStringKey(StringKey stringKey, JSONObject object) throws JSONException {
        switch (stringKey) {
            case activeConversations:
                // Key names and JSON paths do not always match: activeConversations reads the
                // trending_articles field under feed.header. Each path has to exist in a language
                // file for that file to supply the string.
                return object.getJSONObject("feed").getJSONObject("header").getString("trending_articles");
            case addReply:
                return object.getJSONObject("sdk").getString("add_reply");
            case allComments:
                return object.getJSONObject("comments").getJSONObject("navigation").getString("all_comments");
            case allReviews:
                return object.getJSONObject("reviews").getString("all_reviews");
            case activity:
                return object.getJSONObject("sdk").getString("activity");
            case area:
                // area is not read from the language file at all; it returns the enum constant's
                // string form, so it cannot throw and gives the same text whichever language is
                // selected.
                return Topic.TopicType.area.toString();
            case author:
                // Capitalization runs only after a successful lookup; when the path is missing,
                // the exception is thrown before StringUtils.capitalize is called.
                return StringUtils.capitalize(object.getJSONObject("badges").getString("author_owner"));
            case awaitingModeration:
                return object.getJSONObject("conversations").getJSONObject("moderation").getString("awaiting_moderation");
            case bannedPostingUntil:
                return object.getJSONObject("sdk").getString("banned_posting_until");
            case bannedPostingPermanently:
                return object.getJSONObject("sdk").getString("banned_posting_permanent");
            case bannedMessageModerator:
                return object.getJSONObject("sdk").getString("ban_message_moderator");
            case beTheFirst:
                return object.getJSONObject("comments").getJSONObject("new_comment").getString("start_placeholder");
            case camera:
                return object.getJSONObject("sdk").getString("camera");
            case cancel:
                return object.getJSONObject("report").getString("cancel_button");
            case chatSettingsClose:
                // The three chat settings keys walk chat, settings, then end_time, display_name or
                // start_time, and read description or label; a missing object at any level throws
                // the same JSONException as a missing leaf.
                return StringUtils.capitalize(object.getJSONObject("chat").getJSONObject("settings").getJSONObject("end_time").getString("description"));
            case chatSettingsDisplayName:
                return StringUtils.capitalize(object.getJSONObject("chat").getJSONObject("settings").getJSONObject("display_name").getString("label"));
            case chatSettingsStart:
                return StringUtils.capitalize(object.getJSONObject("chat").getJSONObject("settings").getJSONObject("start_time").getString("description"));
            case comment:
                return object.getJSONObject("sdk").getString("comment_single");
            case commentFlagged:
                return object.getJSONObject("sdk").getString("post_report_message");
            case commentSettings:
                return object.getJSONObject("navigation").getString("settings");
            case commentSettingsClose:
                return object.getJSONObject("comments").getJSONObject("settings").getString("expiry_time_label");
            case commentSettingsClosenot:
                return object.getJSONObject("comments").getJSONObject("settings").getString("no_date_set");
            case commentSettingsHide:
                return object.getJSONObject("comments").getJSONObject("settings").getString("hide");
            case commentSettingsPremoderate:
                return object.getJSONObject("comments").getJSONObject("settings").getString("premod");
            case commented:
                return object.getJSONObject("feed").getJSONObject("notifications").getJSONObject("comments").getString("single");
            case commentedOn:
                return object.getJSONObject("sdk").getString("commented_on");
            case commentingOn:
                return object.getJSONObject("sdk").getString("commenting_on");
            case commentingNotAvailable:
                return object.getJSONObject("sdk").getString("commenting_not_available");
            // comment and comments read the separate sdk fields comment_single and
            // comments_plural; no counting or plural choice is made here.
            case comments:
                return object.getJSONObject("sdk").getString("comments_plural");
            case commentsTitle:
                return object.getJSONObject("comments").getString("heading");
            case community:
                return object.getJSONObject("navigation").getString("community");
            case contentEdited:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("posts").getString("edited"));
            case contentRemoved:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("posts").getString("deleted"));
            case conversationclosed:
                return object.getJSONObject("conversations").getJSONObject("content_container").getJSONObject("expiry_notice").getString("comments");
            case copyLinkConsole:
                return object.getJSONObject("conversations").getJSONObject("actions").getString("copy_console_url");
            case disable:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("disable"));
            case disabled:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("moderation").getString("disabled"));
            case editAction:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("edit"));
            case editorPicks:
                return object.getJSONObject("badges").getString("editors_pick");
            case editorPick:
                return object.getJSONObject("badges").getString("make_editors_pick");
            case enable:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("enable"));
            case loadReplies:
                return object.getJSONObject("sdk").getString("expand_replies");
            case feedbackOne:
                return object.getJSONObject("conversations").getJSONObject("feedback_survey").getString("label_part1");
            case feedbackTwo:
                return object.getJSONObject("conversations").getJSONObject("feedback_survey").getString("label_part2");
            case featured:
                // featured and editorPicks read the same badges.editors_pick field, so editing
                // that entry changes both strings.
                return object.getJSONObject("badges").getString("editors_pick");
            case feed:
                return object.getJSONObject("navigation").getString("feed");
            case flagActionPast:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("posts").getJSONObject("flag").getString("past"));
            case flagAction:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("posts").getJSONObject("flag").getString("verb"));
            case flagSingle:
                return object.getJSONObject("sdk").getString("flag");
            case flags:
                return object.getJSONObject("sdk").getString("flags");
            case follow:
                return StringUtils.capitalize(object.getJSONObject("user_actions").getString("follow"));
            case followed:
                return object.getJSONObject("community").getJSONObject("following").getString("getDate");
            case follower:
                return object.getJSONObject("sdk").getString("follower");
            case followers:
                return object.getJSONObject("sdk").getString("followers");
            case followersTitle:
                // followersTitle and followers both read sdk.followers; only the enum key differs.
                return object.getJSONObject("sdk").getString("followers");
            case following:
                return StringUtils.capitalize(object.getJSONObject("user_actions").getString("following"));
            case gallery:
                return object.getJSONObject("sdk").getString("gallery");
            case greeting:
                return object.getJSONObject("sdk").getString("greeting");
            case helpful:
                return object.getJSONObject("reviews").getString("helpful");
            case like:
                return object.getJSONObject("sdk").getString("like");
            case likes:
                return object.getJSONObject("sdk").getString("likes");
            case likesComment:
                return object.getJSONObject("sdk").getString("liked_comment_on");
            case liveChat:
                return object.getJSONObject("chat").getJSONObject("navigation").getString("chat");
            case loadMoreComments:
                return object.getJSONObject("conversations").getJSONObject("load_more").getJSONObject("label").getString("comments");
            case loadMoreReviews:
                return object.getJSONObject("reviews").getString("load_more_reviews");
            case login:
                // login and signUp share the feed.account.nav object and read its login and signup
                // fields.
                return object.getJSONObject("feed").getJSONObject("account").getJSONObject("nav").getString("login");
            case logoutAction:
                return StringUtils.capitalize(object.getJSONObject("settings").getJSONObject("controls").getString("logout"));
            case moderation:
                return object.getJSONObject("chat").getJSONObject("navigation").getString("moderate");
            case moderationEmpty:
                return object.getJSONObject("sdk").getString("empty_moderation");
            case moderator:
                return object.getJSONObject("badges").getString("moderator_title");
            case mostLikes:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("sorts").getString("most_liked"));
            case mostHelpful:
                return StringUtils.capitalize(object.getJSONObject("reviews").getString("most_helpful"));
            case mostReplies:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("sorts").getString("most_replies"));
            case muteAction:
                return StringUtils.capitalize(object.getJSONObject("user_actions").getString("mute"));
            case mutes:
                return StringUtils.capitalize(object.getJSONObject("user_actions").getString("muted"));
            case newComment:
                return object.getJSONObject("sdk").getString("new_comment_single");
            case newComments:
                return object.getJSONObject("sdk").getString("new_comments_plural");
            case newest:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("sorts").getString("newest"));
            case noComments:
                // The empty-comments text sits five levels deep: profile, user_actions, comment,
                // none, then the self string.
                return object.getJSONObject("profile").getJSONObject("user_actions").getJSONObject("comment").getJSONObject("none").getString("self");
            case noFollowers:
                return object.getJSONObject("community").getJSONObject("followers").getString("empty");
            case noFollowing:
                return object.getJSONObject("community").getJSONObject("following").getString("empty");
            case noMutes:
                return object.getJSONObject("community").getJSONObject("muted").getString("empty");
            case noNotifications:
                return object.getJSONObject("sdk").getString("empty_notifications");
            case nothingTrending:
                return object.getJSONObject("trending_articles").getJSONObject("states").getString("empty");
            case older:
                return StringUtils.capitalize(object.getJSONObject("feed").getJSONObject("header").getString("older"));
            case oldest:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("sorts").getString("oldest"));
            case or:
                return object.getJSONObject("sdk").getString("or");
            case pin:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("pin"));
            case pinned:
                return StringUtils.capitalize(object.getJSONObject("badges").getString("pinned"));
            case postAction:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("rich_text").getString("post"));
            case postPrompt:
                return object.getJSONObject("comments").getJSONObject("new_comment").getString("join_placeholder");
            case postedComment:
                // postedComment and youPostedComment share profile.user_actions.comment.comment
                // and differ only in reading the other or the self leaf.
                return object.getJSONObject("profile").getJSONObject("user_actions").getJSONObject("comment").getJSONObject("comment").getString("other");
            case poweredBy:
                return object.getJSONObject("branding").getString("powered_by");
            case privacy:
                return object.getJSONObject("sdk").getString("privacy");
            case profile:
                return object.getJSONObject("navigation").getString("profile");
            case loadMore:
                return object.getJSONObject("sdk").getString("read_more");
            case removeAction:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("remove_comment"));
            case removeChatAction:
                return StringUtils.capitalize(object.getJSONObject("chat").getJSONObject("actions").getString("delete"));
            case removeEditorPick:
                return object.getJSONObject("sdk").getString("remove_editor_pick");
            case repliedComment:
                return object.getJSONObject("sdk").getString("replied_comment");
            case replyAction:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("posts").getJSONObject("reply").getString("verb"));
            case replyingTo:
                return object.getJSONObject("sdk").getString("replying_to");
            case reportClose:
                return object.getJSONObject("report").getJSONObject("confirmation").getString("return_button");
            case reportCancel:
                return object.getJSONObject("report").getJSONObject("reasons").getString("cancel_button");
            case reportSubmit:
                return object.getJSONObject("report").getJSONObject("reasons").getString("submit_button");
            case reportThanks:
                return object.getJSONObject("report").getJSONObject("confirmation").getString("text");
            case reportSpamDesc:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("spam").getString("description");
            case reportSpamTitle:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("spam").getString("title");
            case reportPrivateDesc:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("private").getString("description");
            case reportPrivateTitle:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("private").getString("title");
            case reportReasonTitle:
                return object.getJSONObject("report").getJSONObject("reasons").getString("title");
            case reviewsFeatured:
                return object.getJSONObject("reviews").getString("featured");
            case reviewsTitle:
                return object.getJSONObject("reviews").getString("title");
            case startReportTitle1:
                return object.getJSONObject("report").getJSONObject("starter").getJSONObject("text").getString("first_line");
            // The second line of the report starter is stored as four separate strings, part1 to
            // part4, under second_line; this method returns each one on its own.
            case startReportTitle2First:
                return object.getJSONObject("report").getJSONObject("starter").getJSONObject("text").getJSONObject("second_line").getString("part1");
            case startReportTitle2Second:
                return object.getJSONObject("report").getJSONObject("starter").getJSONObject("text").getJSONObject("second_line").getString("part2");
            case startReportTitle2Third:
                return object.getJSONObject("report").getJSONObject("starter").getJSONObject("text").getJSONObject("second_line").getString("part3");
            case startReportTitle2Fourth:
                return object.getJSONObject("report").getJSONObject("starter").getJSONObject("text").getJSONObject("second_line").getString("part4");
            case startReportTitle3:
                return object.getJSONObject("report").getJSONObject("starter").getJSONObject("text").getString("third_line");
            case startReportTitle4:
                return object.getJSONObject("report").getJSONObject("starter").getJSONObject("text").getString("fourth_line");
            case startReportAction:
                return object.getJSONObject("report").getJSONObject("starter").getString("start_button");
            case reportImpersonationTitle:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("impersonation").getString("title");
            case reportImpersonationDesc:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("impersonation").getString("description");
            case reportInappropiateTitle:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("inappropriate").getString("title");
            case reportInappropiateDesc:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("inappropriate").getString("description");
            case reportThreateningTitle:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("threatening").getString("title");
            case reportThreateningDesc:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("threatening").getString("description");
            case reportHarassmentTitle:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("harassment").getString("title");
            case reportHarassmentDesc:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("harassment").getString("description");
            case reportDisagreeTitle:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("disagree").getString("title");
            case reportDisagreeDesc:
                return object.getJSONObject("report").getJSONObject("reasons").getJSONObject("disagree").getString("description");
            case selectPicture:
                return StringUtils.capitalize(object.getJSONObject("sdk").getString("select_picture"));
            case showReportedContent:
                return StringUtils.capitalize(object.getJSONObject("sdk").getString("show_reported_content"));
            case hideReportedContent:
                return StringUtils.capitalize(object.getJSONObject("sdk").getString("hide_reported_content"));
            case shareAction:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("posts").getString("share"));
            case signUp:
                return object.getJSONObject("feed").getJSONObject("account").getJSONObject("nav").getString("signup");
            case someoneTyping:
                return object.getJSONObject("conversations").getJSONObject("typing").getString("top_level");
            case sortBy:
                return object.getJSONObject("sdk").getString("sort_by");
            case spam:
                return object.getJSONObject("conversations").getJSONObject("actions").getString("mark_as_spam");
            case spamContent:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("moderation").getString("spam"));
            case startedFollowing:
                return object.getJSONObject("feed").getJSONObject("notifications").getString("follow");
            case today:
                return StringUtils.capitalize(object.getJSONObject("feed").getJSONObject("header").getString("today"));
            case topCommentsAdd:
                return object.getJSONObject("conversations").getJSONObject("actions").getString("top_comment_add");
            case topCommentsFiltering:
                return object.getJSONObject("comments").getJSONObject("settings").getString("is_top_comment_filtering_enabled");
            case topCommentsDisclaimer:
                return object.getJSONObject("conversations").getJSONObject("top_comments").getString("info");
            case topComments:
                return object.getJSONObject("comments").getJSONObject("navigation").getString("top_comments");
            case topCommentsExclude:
                return object.getJSONObject("conversations").getJSONObject("actions").getString("top_comment_exclude");
            case topic:
                return object.getJSONObject("badges").getString("topic");
            case unflag:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("unflag"));
            case unmuteAction:
                return StringUtils.capitalize(object.getJSONObject("user_actions").getString("unmute"));
            case unpin:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("unpin"));
            case unspam:
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("unspam"));
            case updateAction:
                // updateAction and editAction both read conversations.actions.edit and both
                // capitalize it, so they return the same text.
                return StringUtils.capitalize(object.getJSONObject("conversations").getJSONObject("actions").getString("edit"));
            case viewMore:
                return object.getJSONObject("sdk").getString("view_more");
            case viewAllComments:
                return object.getJSONObject("conversations").getJSONObject("view_all").getString("comments");
            case viewAllReviews:
                return object.getJSONObject("reviews").getString("view_all_reviews");
            case writeMessage:
                return object.getJSONObject("chat").getJSONObject("chat_form").getString("placeholder");
            case writeReview:
                return object.getJSONObject("reviews").getString("write_review");
            case yesterday:
                return StringUtils.capitalize(object.getJSONObject("feed").getJSONObject("header").getString("yesterday"));
            case youPostedComment:
                return object.getJSONObject("profile").getJSONObject("user_actions").getJSONObject("comment").getJSONObject("comment").getString("self");
            // Keys without a case here return an empty string without throwing, so
            // getLocalizedString does not try English for them.
            default:
                return "";

        }
    }

    /**
     * Returns the parsed JSON for an asset path, opening it through the assets of DorvoLia.context
     * on a cache miss. It returns null instead of throwing when the asset cannot be opened or its
     * text is not a JSON object, and nothing is cached in that case.
     */
    private JSONObject loadJSONFromAsset(String filePath) {
        // A cache hit returns the same JSONObject instance each time; getResourceFromStringKey
        // only reads from it.
        if (languageCaches.containsKey(filePath)) {
            return languageCaches.get(filePath);
        }
        String json = null;
        JSONObject obj;
        try {
            InputStream is = DorvoLia.context.getAssets().open(filePath);
            // The buffer size comes from available(), and one read call fills it before the stream
            // is closed.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Bytes are decoded as UTF-8, so language files containing accented or Korean
            // characters have to be stored in that encoding to come out intact.
            json = new String(buffer, "UTF-8");

            // Parsing happens before caching, so a file whose text is not a JSON object throws
            // JSONException here and never enters languageCaches.
            obj = new JSONObject(json);
            languageCaches.put(filePath, obj);
        } catch (IOException | JSONException ex) {
            // Read and parse failures are reported only when logging is enabled; either way the
            // method returns null, which getLocalizedString turns into an empty object.
            if (DorvoLia.isLoggingEnabled) {
                ex.printStackTrace();
                DorvoLia.loggingService.log("Unable to parse " + filePath);
            }
            return null;
        }
        return obj;
    }

    /**
     * Maps a Language value to its asset path, following the pattern
     * Languages/Name/Strings-Name.json with the language name in both places. Nine languages have
     * a path in this switch.
     */
    private String filePathForLanguage(Language language) {
        switch (language) {
            case SPANISH:
                return "Languages/Spanish/Strings-Spanish.json";
            case DUTCH:
                return "Languages/Dutch/Strings-Dutch.json";
            case FRENCH:
                return "Languages/French/Strings-French.json";
            case KOREAN:
                return "Languages/Korean/Strings-Korean.json";
            case DANISH:
                return "Languages/Danish/Strings-Danish.json";
            case PORTUGUESE:
                return "Languages/Portuguese/Strings-Portuguese.json";
            case ENGLISH:
                return "Languages/English/Strings-English.json";
            case ITALIAN:
                return "Languages/Italian/Strings-Italian.json";
            case GERMAN:
                return "Languages/German/Strings-German.json";
            // Any other Language value maps to an empty string instead of a file path; that string
            // is still passed to loadJSONFromAsset and used as its cache key.
            default:
                return "";
        }
    }
}
