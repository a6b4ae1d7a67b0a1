/*
 * Holds the action strings that the app's broadcasts are sent and filtered by, shared by senders
 * and by receivers such as AllBroadcastReceiver and XmppService's message receiver. Each custom
 * action starts with the app package name, so it cannot collide with platform actions.
 */
package com.belbenex.travel.receiver;

import android.net.ConnectivityManager;

public final class IntentActions {
    /**
     * Reuses the platform connectivity action rather than a custom string, so system network
     * broadcasts match it directly.
     */
    public static String connectivityChange = ConnectivityManager.CONNECTIVITY_ACTION;

    public static String noNetwork = "com.belbenex.travel.NO_NETWORK";
    public static String xmppNotification = "com.belbenex.travel.XMPP_NOTIFICATION";
    public static String xmppService = "com.belbenex.travel.XMPP_SERVICE";
    /**
     * XmppService registers its MessageReceiver for this action, and the sender must put a
     * ChatMessageBean list under the extra "list".
     */
    public static String xmppSendMessage = "com.belbenex.travel.XMPP_SEND_MESSAGE";
    public static String xmppReceiveMessage = "com.belbenex.travel.XMPP_RECEIVE_MESSAGE";
    public static String xmppSendDelivered = "com.belbenex.travel.XMPP_SEND_DELIVERED";
    public static String currentAccountChanged = "com.belbenex.travel.CURRENT_ACCOUNT_CHANGED";
    public static String refreshComment = "com.belbenex.travel.REFRESH_COMMENT";
    public static String updateDiaryBean = "com.belbenex.travel.UPDATE_DIARYBEAN";
    public static String updateTravelBean = "com.belbenex.travel.UPDATE_TRAVELBEAN";
    public static String deleteTravelBean = "com.belbenex.travel.DELETE_TRAVELBEAN";
    public static String updateDiaryCount = "com.belbenex.travel.UPDATE_DIARY_COUNT";
    public static String updateTravelCount = "com.belbenex.travel.UPDATE_TRAVEL_COUNT";
    public static String updateMessageCount = "com.belbenex.travel.UPDATE_MESSAGE_COUNT";
    public static String loginByWx = "com.belbenex.travel.LOGIN_BY_WX";
}
