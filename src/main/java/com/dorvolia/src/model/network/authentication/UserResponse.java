/*
 * Gson-deserialized user account record, with each field bound to its JSON key through
 * @SerializedName and @Expose, so renaming a Java field leaves the wire format unchanged. Lombok
 * @Data generates getters, setters, equals, hashCode and toString. Three role checks read
 * userPrivilege: the moderator and admin checks each test two enum constants, and the combined
 * check ORs them.
 */
package com.dorvolia.src.model.network.authentication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UserResponse implements Serializable {
    @SerializedName("id")
    @Expose
    public Long id;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("email_pending")
    @Expose
    public String emailPending;
    @SerializedName("username_pending")
    @Expose
    public String usernamePending;
    /**
     * Gson leaves this null when the key is absent or its value names no BanLevel constant.
     */
    @SerializedName("ban_level")
    @Expose
    public BanLevel banLevel;
    @SerializedName("subscriber_count")
    @Expose
    public Long subscriberCount;
    @SerializedName("uuid")
    @Expose
    public String uuid;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("lastIp")
    @Expose
    public String lastIp;
    @SerializedName("date_created")
    @Expose
    public Long dateCreated;
    @SerializedName("pic_small_pending")
    @Expose
    public String picSmallPending;
    @SerializedName("pic_large_pending")
    @Expose
    public String picLargePending;
    @SerializedName("social_login_provider")
    @Expose
    public String socialLoginProvider;
    @SerializedName("user_privilege")
    @Expose
    public UserPrivilege userPrivilege;
    @SerializedName("pic_small")
    @Expose
    public String picSmall;
    @SerializedName("badge_trusted")
    @Expose
    public Integer badgeTrusted;
    @SerializedName("pic_large")
    @Expose
    public String picLarge;
    @SerializedName("processing_status")
    @Expose
    public String processingStatus;
    @SerializedName("social_login_id")
    @Expose
    public String socialLoginId;
    @SerializedName("username_moderation_status")
    @Expose
    public String usernameModerationStatus;
    @SerializedName("avatar_moderation_status")
    @Expose
    public AvatarModerationStatus avatarModerationStatus;
    @SerializedName("email_verification_status")
    @Expose
    public String emailVerificationStatus;
    @SerializedName("custom_badges")
    @Expose
    public List<CustomBadge> customBadges = null;
    @SerializedName("isNewUser")
    @Expose
    public Boolean isNewUser;

    /**
     * Returns false when userPrivilege is null, because == against either constant fails;
     * administrators are not counted here.
     */
    public boolean isModerator() {
        return userPrivilege == UserPrivilege.moderator || userPrivilege == UserPrivilege.global_moderator;
    }

    public boolean isAdmin() {
        return userPrivilege == UserPrivilege.administrator || userPrivilege == UserPrivilege.global_administrator;
    }

    /**
     * True for any of the four elevated roles; user, guest and a null privilege all give false.
     */
    public boolean isModOrAdmin() {
        return isAdmin() || isModerator();
    }
}
