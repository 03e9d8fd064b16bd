/*
 * Maps the JSON body of a bootstrap reply onto three nested objects: a top-level status and
 * result, a result that holds one settings object, and settings that carry feature switches,
 * reporting-reason names, descriptions and URLs, survey links, length limits, a language code and
 * minimum SDK versions. Gson fills each field from the key in its @SerializedName. Lombok's @Data
 * adds accessors, equals, hashCode and toString. The settings object also checks whether the
 * running SDK meets the server's Android minimum by comparing a fixed version literal with the
 * parsed minimum.
 */
package com.dorvolia.src.model.network.bootstrap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.local.SDKVersion;

import lombok.Data;

@Data
public class BootstrapResponse {

    /**
     * Boxed Integer rather than int, so a reply without this key leaves the field null instead of
     * 0; callers must check for null before unboxing.
     */
    @SerializedName("http_status")
    @Expose
    public Integer httpStatus;
    /**
     * Only the settings object below is mapped from the result, so any other keys under result are
     * ignored when the reply is parsed.
     */
    @SerializedName("result")
    @Expose
    public BootstrapResult result;

    /**
     * Non-static inner class; its only content is the settings object, so callers reach every
     * setting through result.settings and must check both links for null.
     */
    @Data
    public class BootstrapResult {

        @SerializedName("settings")
        @Expose
        public BootstrapSettings settings;

        /**
         * Switches are kept as boxed Integer values, not booleans, so three states are possible:
         * absent (null), zero, or another number. Code that reads them must treat null separately
         * before comparing or unboxing.
         */
        @Data
        public class BootstrapSettings {

            @SerializedName("top_comment_enable_reply_previews")
            @Expose
            public Integer topCommentsEnableReplyPreviews;
            @SerializedName("enable_top_comments_filtering")
            @Expose
            public Integer enableTopCommentsFiltering;
            @SerializedName("reporting_reasons_community_guidelines_enabled")
            @Expose
            public Integer reportingReasonsCommunityGuidelinesEnabled;
            @SerializedName("reporting_reasons_terms_service_enabled")
            @Expose
            public Integer reportingReasonsTermsServiceEnabled;
            @SerializedName("reporting_reasons_community_guidelines_url")
            @Expose
            public String reportingReasonsCommunityGuidelinesUrl;
            @SerializedName("reporting_reasons_terms_service_url")
            @Expose
            public String reportingReasonsTermsServiceUrl;
            @SerializedName("enable_recaptcha")
            @Expose
            public Integer enableRecaptcha;
            @SerializedName("recaptcha_site_key")
            @Expose
            public String recaptchaSiteKey;
            @SerializedName("disable_cookie_avatars")
            @Expose
            public Integer disableCookieAvatars;
            @SerializedName("enable_tray_trending_articles")
            @Expose
            public Integer enableTrayTrendingArticles;
            @SerializedName("show_more_character_limit")
            @Expose
            public Integer showMoreCharacterLimit;
            @SerializedName("reporting_reasons_enable_user_disagree")
            @Expose
            public Integer reportingReasonsEnableUserDisagree;
            @SerializedName("enable_reporting_reasons")
            @Expose
            public Integer enableReportingReasons;
            @SerializedName("feedback_survey_sdk_url")
            @Expose
            public String feedbackSurveySdkURL;
            @SerializedName("feedback_survey_sdk_enabled")
            @Expose
            public Integer feedbackSurveySdkEnabled;
            @SerializedName("feedback_survey_web_url")
            @Expose
            public String feedbackSurveyWebURL;
            @SerializedName("feedback_survey_web_enabled")
            @Expose
            public Integer feedbackSurveyWebEnabled;
            /**
             * Both minimums arrive as strings; only the Android value is read by
             * isSDKVersionSupported, while the iOS value is parsed but unused here.
             */
            @SerializedName("minimum_ios_sdk_version")
            @Expose
            public String minimumiOSSdkVersion;
            @SerializedName("minimum_android_sdk_version")
            @Expose
            public String minimumAndroidSdkVersion;
            @SerializedName("sdk_enabled")
            @Expose
            public Integer sdkEnabled;
            @SerializedName("lang")
            @Expose
            public String language;
            @SerializedName("authprovider_loginradius_api_key")
            @Expose
            public String authProviderLoginRadiusApiKey;
            @SerializedName("enable_dislikes")
            @Expose
            public Integer enableDislikes;
            @SerializedName("enable_muting")
            @Expose
            public Integer enableMuting;
            @SerializedName("enable_comments_trending_articles")
            @Expose
            public Integer enableCommentsTrendingArticles;
            @SerializedName("enable_comment_sorting")
            @Expose
            public Integer enableCommentSort;
            @SerializedName("livechat_message_max_length")
            @Expose
            public Integer livechatMessageMaxLength;
            @SerializedName("enable_reporting_reasons_custom_1")
            @Expose
            public Integer enableReportingReasonsCustom1;
            @SerializedName("enable_reporting_reasons_custom_2")
            @Expose
            public Integer enableReportingReasonsCustom2;
            @SerializedName("reporting_reasons_custom_1_name")
            @Expose
            public String reportingReasonsCustom1Name;
            @SerializedName("reporting_reasons_custom_2_name")
            @Expose
            public String reportingReasonsCustom2Name;
            @SerializedName("reporting_reasons_custom_1_description")
            @Expose
            public String reportingReasonsCustom1Description;
            @SerializedName("reporting_reasons_custom_2_description")
            @Expose
            public String reportingReasonsCustom2Description;

            // Compares this SDK's version against the minimum Android version from the bootstrap settings
            public boolean isSDKVersionSupported() {
                // The receiver of compareTo is the local literal and the argument is the server
                // minimum, so a result of zero or more means the local version is not below the
                // minimum. Swapping the two sides would invert the check.
                SDKVersion bootstrapSdkVersion = new SDKVersion(minimumAndroidSdkVersion);
                // An SDK whose version equals the minimum is supported, as is any newer build;
                // "2.0.40" against a minimum of "2.0.40" returns true. This literal is the SDK's
                // own version and must move with each release.
                return new SDKVersion("2.0.40").compareTo(bootstrapSdkVersion) >= 0;
            }

        }

    }

}
