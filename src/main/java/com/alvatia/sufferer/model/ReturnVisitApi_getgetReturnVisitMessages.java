package com.alvatia.sufferer.model;

/**
 * One chat message of a return visit or follow-up conversation.
 */
public class ReturnVisitApi_getgetReturnVisitMessages {
    /** Sender id: the doctor's doctid or the patient's uid. */
    private String sendid;
    /** "1" text, "2" image, "3" voice. */
    private String type;
    /** The text, or the stored file name for images and voice. */
    private String content;

    public String getSendid() {
        return sendid;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
