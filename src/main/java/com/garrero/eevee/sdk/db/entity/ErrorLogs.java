/*
 * Defines the Room row for the error_logs table and the ways to create one. generateLog passes its
 * eleven arguments and App.VERSION to a Builder. The Builder's build() checks that the five error
 * fields are set. It then fills a new ErrorLogs with an id from getId(), the current time in
 * milliseconds and every Builder value. The static counter behind getId() is shared by all logs in
 * the process and goes back to 0 only through resetId(). A list of these objects is the body type
 * of HttpClientService.sendErrorLogs.
 */
package com.garrero.eevee.sdk.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.garrero.eevee.sdk.App;

import java.util.UUID;

/**
 * Each public field is stored under the column name in its ColumnInfo annotation, so changing that
 * name changes the table schema, while renaming the Java field alone does not.
 */
@Entity(tableName = "error_logs")
public class ErrorLogs {

    /**
     * Process-wide sequence shared by every log built in this process. It starts at 0 and is not
     * persisted, so getId() adds a random UUID to keep ids unique across resets and restarts.
     */
    private static int counter = 0;

    /**
     * build() starts from this empty object and sets every field afterwards, so a log made with
     * new ErrorLogs() alone has null in all its columns.
     */
    public ErrorLogs() {

    }

    /**
     * Primary key from getId(): the counter as a decimal string, then a random UUID.
     */
    @NonNull
    @ColumnInfo(name = "id")
    @PrimaryKey
    public String errorId = null;
    /**
     * Epoch milliseconds taken from System.currentTimeMillis() when build() runs, not a time
     * passed in by the caller.
     */
    @NonNull
    @ColumnInfo(name = "timestamp")
    public Long timestamp = null;
    /**
     * Filled from the Builder's errorClass, and build() throws while that is null; the same holds
     * for source, code, originalCode and message below.
     */
    @NonNull
    @ColumnInfo(name = "class_name")
    public String className = null;
    @NonNull
    @ColumnInfo(name = "source")
    public String source = null;
    @NonNull
    @ColumnInfo(name = "code")
    public String code = null;
    @NonNull
    @ColumnInfo(name = "original_code")
    public String originalCode = null;
    @NonNull
    @ColumnInfo(name = "message")
    public String message = null;

    /**
     * From here down the columns are optional: build() copies them without checks, so each may be
     * null. generateLog fills this one with App.VERSION, while a Builder used directly leaves it
     * null unless setVersion is called.
     */
    @ColumnInfo(name = "sdk_version")
    public String version;
    @ColumnInfo(name = "country")
    public String country;
    /**
     * Column purchase_details; the Builder sets it through setPurchaseDetails, and the entity
     * reads it with getDetails.
     */
    @ColumnInfo(name = "purchase_details")
    public String details;
    @ColumnInfo(name = "manufacturer")
    public String manufacturer;
    @ColumnInfo(name = "model")
    public String model;
    @ColumnInfo(name = "purchase_id")
    public String purchaseId;
    /**
     * Kept as text rather than a boolean, because generateLog receives it as the String
     * isWifiConnected and stores it unchanged.
     */
    @ColumnInfo(name = "wifi")
    public String wifi;

    /**
     * Each call returns a fresh Builder, so values set on one never carry over into another log.
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every argument into a Builder and returns build(), which throws
     * IllegalArgumentException if errorSource, errorClass, errorCode, errorOriginalCode or
     * errorMessage is null. The argument order differs from the column order: source comes before
     * class, and purchaseId before isWifiConnected, manufacturer, model, country and details.
     * Check positions when adding or moving a parameter.
     */
    public static ErrorLogs generateLog(String errorSource, String errorClass, String errorCode, String errorOriginalCode, String errorMessage, String purchaseId, String isWifiConnected, String manufacturer, String model, String country, String details ) {
        Builder builder = ErrorLogs.newBuilder();
        builder.setErrorClass( errorClass );
        builder.setErrorSource( errorSource );
        builder.setErrorCode( errorCode );
        builder.setErrorOriginalCode( errorOriginalCode );
        builder.setErrorMessage( errorMessage );
        builder.setManufacturer( manufacturer );
        builder.setModel( model );
        builder.setCountry( country );
        builder.setPurchaseId( purchaseId );
        builder.setWifi( isWifiConnected );
        builder.setPurchaseDetails( details );
        builder.setVersion( App.VERSION );
        return builder.build();
    }

    /**
     * Returns the current value and then increments it, so the first call gives 0, then 1, and so
     * on, each followed by a random UUID. Nothing synchronizes the increment.
     */
    public static String getId() {
        // Example: after three ids have been made since the last reset, the next one starts with
        // "3-", followed by the 36-character UUID text.
        return counter++ + "-" + UUID.randomUUID();
    }

    /**
     * After this call, the counter in ids starts again from 0.
     */
    public static void resetId() {
        counter = 0;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @NonNull
    public String getOriginalCode() {
        return originalCode;
    }

    public void setOriginalCode(@NonNull String originalCode) {
        this.originalCode = originalCode;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    @NonNull
    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(@NonNull String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @NonNull
    public String getErrorId() {
        return errorId;
    }

    public void setErrorId(@NonNull String errorId) {
        this.errorId = errorId;
    }

    @NonNull
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(@NonNull Long timestamp) {
        this.timestamp = timestamp;
    }

    @NonNull
    public String getClassName() {
        return className;
    }

    public void setClassName(@NonNull String className) {
        this.className = className;
    }

    @NonNull
    public String getSource() {
        return source;
    }

    public void setSource(@NonNull String source) {
        this.source = source;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    public void setCode(@NonNull String code) {
        this.code = code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public void setMessage(@NonNull String message) {
        this.message = message;
    }

    /**
     * Holds values in its own fields and creates nothing until build(). Every setter returns this,
     * so calls chain, as in newBuilder().setErrorClass(a).setErrorSource(b).
     */
    public static final class Builder {
        private String errorClass;
        private String errorSource;
        private String errorCode;
        private String errorOriginalCode;
        private String errorMessage;

        /**
         * None of the seven fields below is checked by build(); any left unset stays null in the
         * built log.
         */
        private String version;
        private String country;
        private String details;
        private String manufacturer;
        private String model;
        private String purchaseId;
        private String wifi;

        /**
         * Private constructor to avoid direct object creation.
         */
        private Builder() {

        }

        @NonNull
        public Builder setErrorClass(@NonNull String errorClass) {
            this.errorClass = errorClass;
            return this;
        }

        @NonNull
        public Builder setErrorSource(@NonNull String errorSource) {
            this.errorSource = errorSource;
            return this;
        }

        @NonNull
        public Builder setErrorCode(@NonNull String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        @NonNull
        public Builder setErrorMessage(@NonNull String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        @NonNull
        public Builder setErrorOriginalCode(@NonNull String errorOriginalCode) {
            this.errorOriginalCode = errorOriginalCode;
            return this;
        }

        @NonNull
        public Builder setManufacturer(@NonNull String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @NonNull
        public Builder setModel(@NonNull String model) {
            this.model = model;
            return this;
        }

        @NonNull
        public Builder setCountry(@NonNull String country) {
            this.country = country;
            return this;
        }

        @NonNull
        public Builder setWifi(@NonNull String wifi) {
            this.wifi = wifi;
            return this;
        }

        @NonNull
        public Builder setPurchaseId(@NonNull String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        @NonNull
        public Builder setPurchaseDetails(@NonNull String details) {
            this.details = details;
            return this;
        }

        @NonNull
        public Builder setVersion(@NonNull String version) {
            this.version = version;
            return this;
        }

        /**
         * Builds a new {@link ErrorLogs} object.
         *
         * @return The built {@link ErrorLogs} object.
         */
        @NonNull
        public ErrorLogs build() {
            // The checks run in this order and stop at the first unset field, so a builder missing
            // both errorClass and errorMessage reports only errorClass.
            if (errorClass == null) {
                throw new IllegalArgumentException("errorClass must be set");
            } else if (errorSource == null) {
                throw new IllegalArgumentException("errorSource must be set");
            } else if (errorCode == null) {
                throw new IllegalArgumentException("errorCode must be set");
            } else if (errorOriginalCode == null) {
                throw new IllegalArgumentException("errorOriginalCode must be set");
            } else if (errorMessage == null) {
                throw new IllegalArgumentException("errorMessage must be set");
            }

            // The id is drawn only after validation passes, so a build() that throws does not
            // advance the shared counter.
            ErrorLogs log = new ErrorLogs();
            log.setErrorId(ErrorLogs.getId());
            log.setTimestamp(System.currentTimeMillis());
            log.setClassName(errorClass);
            log.setSource(errorSource);
            log.setCode(errorCode);
            log.setOriginalCode(errorOriginalCode);
            log.setMessage(errorMessage);

            // Optional values are copied as they are, null included.
            log.setManufacturer(manufacturer);
            log.setModel(model);
            log.setCountry(country);
            log.setPurchaseId(purchaseId);
            log.setWifi(wifi);
            log.setDetails(details);
            log.setVersion(version);

            return log;
        }
    }

}
