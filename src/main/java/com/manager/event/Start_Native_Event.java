package com.manager.event;

/**
 * type_ is the ad type, identity_ the ad unit id ("ABC" when none), source_ the network
 * (GG, ADM, ADX, or ABC when none).
 */
public class Start_Native_Event {

    public String type_;
    public String identity_;
    public String source_;

    public static Start_Native_Event newEvent(String type, String identity, String source) {
        Start_Native_Event event = new Start_Native_Event();
        event.type_ = type;
        event.identity_ = identity;
        event.source_ = source;
        return event;
    }
}
