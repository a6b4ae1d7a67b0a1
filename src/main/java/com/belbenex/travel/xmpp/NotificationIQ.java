/*
 * An IQ packet carrying a push notification's id, API key, title, message and URI, which
 * NotificationIQProvider fills from incoming XML. When serialized, only the id is written inside
 * the notification element, while toString reports every field for logging.
 */
package com.belbenex.travel.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class NotificationIQ extends IQ {

    public String notificationId;

    public String apiKey;

    public String title;

    public String message;

    public String uri;

    public NotificationIQ() {
        super();
    }

    @Override
    public CharSequence getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<notification xmlns=\"androidpn:iq:notification\">");

        if (notificationId != null) {
            buf.append("<id>").append(notificationId).append("</id>");
        }

        buf.append("</notification>");
        return buf.toString();
    }

    @Override
    public String toString() {
        return String.format(super.toString() + "[id:%s,apiKey:%s,title:%s,message:%s,uri:%s]",
                notificationId, apiKey, title, message, uri);
    }
}
