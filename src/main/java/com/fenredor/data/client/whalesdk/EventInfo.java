package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * One custom event for the data SDK: its id, description and flat body.
 */
public class EventInfo {
    private String eventId;
    private String eventDesc;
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

    public Map<String, String> getEventBody() {
        return eventBody;
    }

    public void setEventBody(Map<String, String> eventBody) {
        this.eventBody = eventBody;
    }
}
