package com.fenvetia.cbjdkk.jksosw;

/**
 * The feedback form as sent to the server: app source and version, device id, the text, a contact
 * number and the type code (1 suggestion, 2 complaint, 3 fault, 99 other).
 */
public class FeedbackRequest {

    public String appSource;
    public String appVersion;
    public String deviceId;
    public String content;
    public String contactInformation;
    /**
     * A primitive int, so a type that is never set goes out as 0, which is not one of the listed
     * codes.
     */
    public int feedbackType;
}
