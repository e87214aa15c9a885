/*
 * Carries nine configuration values as plain strings. The constructor fills every field at once,
 * the setters replace one at a time, and the getters hand each value back unchanged. Nothing here
 * parses, checks or defaults a value, so an empty, null or non-numeric entry is kept exactly as
 * supplied. toString renders all nine values in one line.
 */
package com.garrero.eevee.sdk.network.entity;

public class ConfigData {

    /**
     * Arguments are assigned by position in the same order as the field declarations. All nine are
     * String, so swapping two arguments still compiles and silently stores values under the wrong
     * names.
     */
    public ConfigData(String flow_control, String api_max_retry, String api_retry_delay, String log_upload_delay, String verify_resume_max_retry, String verify_max_retry, String verify_delay, String purchase_verify_max_retry, String purchase_verify_delay) {
        this.flow_control = flow_control;
        this.api_max_retry = api_max_retry;
        this.api_retry_delay = api_retry_delay;
        this.log_upload_delay = log_upload_delay;
        this.verify_resume_max_retry = verify_resume_max_retry;
        this.verify_max_retry = verify_max_retry;
        this.verify_delay = verify_delay;
        this.purchase_verify_max_retry = purchase_verify_max_retry;
        this.purchase_verify_delay = purchase_verify_delay;
    }

    /**
     * Each field is mutable and may be null, and the getters return the stored reference with no
     * fallback value.
     */
    private String flow_control;
    private String api_max_retry;
    private String api_retry_delay;
    private String log_upload_delay;
    private String verify_resume_max_retry;
    private String verify_max_retry;
    private String verify_delay;
    private String purchase_verify_max_retry;
    private String purchase_verify_delay;

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, and string concatenation turns a null field
        // into the text null. An unset flow_control therefore shows as flow_control='null' rather
        // than being left out, and an api_max_retry of "3" shows as api_max_retry='3'.
        return "ConfigData{" +
                "flow_control='" + flow_control + '\'' +
                ", api_max_retry='" + api_max_retry + '\'' +
                ", api_retry_delay='" + api_retry_delay + '\'' +
                ", log_upload_delay='" + log_upload_delay + '\'' +
                ", verify_resume_max_retry='" + verify_resume_max_retry + '\'' +
                ", verify_max_retry='" + verify_max_retry + '\'' +
                ", verify_delay='" + verify_delay + '\'' +
                ", purchase_verify_max_retry='" + purchase_verify_max_retry + '\'' +
                ", purchase_verify_delay='" + purchase_verify_delay + '\'' +
                '}';
    }

    /**
     * The getters and setters below read and write the fields directly with no conversion, so
     * callers get back the same String reference that was set.
     */
    public String getFlow_control() {
        return flow_control;
    }

    public void setFlow_control(String flow_control) {
        this.flow_control = flow_control;
    }

    public String getApi_max_retry() {
        return api_max_retry;
    }

    public void setApi_max_retry(String api_max_retry) {
        this.api_max_retry = api_max_retry;
    }

    public String getApi_retry_delay() {
        return api_retry_delay;
    }

    public void setApi_retry_delay(String api_retry_delay) {
        this.api_retry_delay = api_retry_delay;
    }

    public String getLog_upload_delay() {
        return log_upload_delay;
    }

    public void setLog_upload_delay(String log_upload_delay) {
        this.log_upload_delay = log_upload_delay;
    }

    public String getVerify_resume_max_retry() {
        return verify_resume_max_retry;
    }

    public void setVerify_resume_max_retry(String verify_resume_max_retry) {
        this.verify_resume_max_retry = verify_resume_max_retry;
    }

    public String getVerify_max_retry() {
        return verify_max_retry;
    }

    public void setVerify_max_retry(String verify_max_retry) {
        this.verify_max_retry = verify_max_retry;
    }

    public String getVerify_delay() {
        return verify_delay;
    }

    public void setVerify_delay(String verify_delay) {
        this.verify_delay = verify_delay;
    }

    public String getPurchase_verify_max_retry() {
        return purchase_verify_max_retry;
    }

    public void setPurchase_verify_max_retry(String purchase_verify_max_retry) {
        this.purchase_verify_max_retry = purchase_verify_max_retry;
    }

    public String getPurchase_verify_delay() {
        return purchase_verify_delay;
    }

    public void setPurchase_verify_delay(String purchase_verify_delay) {
        this.purchase_verify_delay = purchase_verify_delay;
    }
}
