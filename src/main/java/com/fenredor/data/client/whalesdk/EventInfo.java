/*
 * Mutable holder for one custom event, which WhaleSDK copies into the JSON of an "event" message.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * One custom event for the data SDK: its id, description, value and flat body.
 */
public class EventInfo {
    private String eventId;
    private String eventDesc;
    /**
     * Stays 0 when never set, and WhaleSDK always puts it in the message.
     */
    private int eventVal;
    /**
     * If this is null, WhaleSDK leaves eventBody out of the message; otherwise it becomes a nested
     * JSON object.
     */
    private Map<String, String> eventBody;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public int getEventVal() {
        return eventVal;
    }

    public void setEventVal(int eventVal) {
        this.eventVal = eventVal;
    }

    public Map<String, String> getEventBody() {
        return eventBody;
    }

    public void setEventBody(Map<String, String> eventBody) {
        this.eventBody = eventBody;
    }
}
