/*
 * Holds a server error body that Gson maps from the keys api_code_data, error and http_status,
 * with Lombok @Data generating the accessors. The nested ban details turn into one user-facing
 * message built from localized strings and an optional moderator reason.
 */
package com.dorvolia.src.model.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.DateUtils;

import lombok.Data;

@Data
public class ApiError {
    @SerializedName("api_code_data") @Expose
    public ServerErrorData errorData;
    @SerializedName("error") @Expose
    public String error;
    @SerializedName("http_status") @Expose
    public Integer httpStatus;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing ApiError.
     */
    @Data
    public class ServerErrorData {
        @SerializedName("reason") @Expose
        public String reason;
        @SerializedName("end_date") @Expose
        public Long endDate;
        @SerializedName("permanent") @Expose
        public Integer permanent;

        /**
         * Builds a timed or permanent ban message and adds the moderator reason when there is one.
         */
        public String errorMessageFormatted() {
            String baseMessage;
            // The timed message is used only when endDate is present and permanent is exactly 0;
            // any other permanent value, or a missing endDate, gives the permanent text. endDate
            // is multiplied by 1000 before formatting, so 5 becomes 5000.
            if(endDate != null && permanent == 0) {
                baseMessage = DorvoLia.translationsService.getLocalizedString(StringKey.bannedPostingUntil) + DateUtils.simpleDateFormat(endDate * 1000);
            }else {
                baseMessage = DorvoLia.translationsService.getLocalizedString(StringKey.bannedPostingPermanently);
            }
            // A null or empty reason leaves the base message unchanged.
            if(reason != null && !reason.isEmpty()) {
                String moddrReason = "\n" + DorvoLia.translationsService.getLocalizedString(StringKey.bannedMessageModerator) + this.reason;
                return baseMessage + moddrReason;
            }

            return baseMessage;
        }
    }

}
