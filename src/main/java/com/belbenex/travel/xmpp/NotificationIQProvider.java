/*
 * Parses the body of an incoming notification IQ into a NotificationIQ; XmppManager registers this
 * provider for the notification element and namespace before it connects. The parser is advanced
 * event by event, and for each start tag named id, apiKey, title, message or uri the element text
 * is copied into the matching field, while other tags are ignored.
 */
package com.belbenex.travel.xmpp;

import android.util.Log;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class NotificationIQProvider implements IQProvider {

    public final IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
        NotificationIQ notification = new NotificationIQ();
        // Reading stops at the closing notification tag, and any child element absent from the XML
        // leaves its field null.
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

                if ("id".equals(parser.getName())) {
                    notification.notificationId = parser.nextText();
                }

                if ("apiKey".equals(parser.getName())) {
                    notification.apiKey = parser.nextText();
                }

                if ("title".equals(parser.getName())) {
                    notification.title = parser.nextText();
                }

                if ("message".equals(parser.getName())) {
                    notification.message = parser.nextText();
                }

                if ("uri".equals(parser.getName())) {
                    notification.uri = parser.nextText();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("notification".equals(parser.getName())) {
                    break;
                }
            }
        }
        Log.i("00000", "NotificationIQProvider.parseIQ:::" + notification.toString());

        return notification;
    }
}
