/*
 * Handles every packet that XmppManager's filter lets through. For a chat message addressed to the
 * signed-in user it acknowledges delivery, decodes the JSON bean and its Base64 content into text
 * or a cached file, then either broadcasts the bean to a running ChatActivity or posts a system
 * notification. Any message carrying a delivered event becomes a broadcast for the sending side,
 * and a registration answer triggers XmppManager.login.
 */
package com.belbenex.travel.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.belbenex.travel.ChatActivity;
import com.belbenex.travel.R;
import com.belbenex.travel.bean.ChatMessageBean;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.JsonUtils;
import com.belbenex.travel.view.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.xevent.MessageEventManager;

final class XmppPacketListener implements PacketListener {

    final XmppManager xmppManager;

    XmppPacketListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    public final void processPacket(Packet packet) {

        Log.d("00000", "XPacketListener.processPacket>>>" + packet);

        if (packet instanceof Message) {
            Message message = (Message) packet;
            String chatUser = message.getFrom();
            String to = message.getTo(); //接收者名称
            // Compares only the part before '@', so a recipient of 'user1@host/res' matches a
            // username of 'user1'.
            String toName = to.split("@")[0];
            if (message.getType() == Message.Type.chat && xmppManager.username.equals(toName)) {//是否是聊天信息
                try {
                    MessageEventManager messageEventManager = new MessageEventManager(xmppManager.connection);
                    // Answers the sender's delivered-event request with this message's packet id.
                    messageEventManager.sendDeliveredNotification(chatUser, message.getPacketID());
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }

                String body = message.getBody();
                if (body != null) {
                    ChatMessageBean messageBean = (ChatMessageBean) JsonUtils.fromJson(body, ChatMessageBean.class);
                    if (messageBean != null) {
                        // message types: 1 = text, 2 = image, 3 = voice
                        String messageType = messageBean.messageType;
                        // Content always arrives Base64-encoded; the type decides whether the
                        // decoded bytes are text or file data.
                        byte[] decodedBytes = Base64.decode(messageBean.messageContet, Base64.DEFAULT);
                        if ("1".equals(messageType)) {
                            // Decodes with the platform default charset, the same one the sender
                            // used for getBytes.
                            messageBean.messageContet = new String(decodedBytes);
                        } else {
                            String sdcard = AppUtils.getSdcardDirWithSlash();
                            if (sdcard != null) {
                                // Images go to TravelDiary/image_cache, voice to
                                // TravelDiary/voice_cache, and any other type to the TravelDiary
                                // folder itself.
                                String cacheDir = sdcard + "TravelDiary";
                                File file = new File(cacheDir);
                                if ("2".equals(messageType)) {
                                    file = new File(cacheDir + "/image_cache");
                                } else if ("3".equals(messageType)) {
                                    file = new File(cacheDir + "/voice_cache");
                                }
                                if (!file.exists()) file.mkdirs();

                                BufferedOutputStream outStream = null;
                                try {
                                    // The timestamp is only a prefix, and createTempFile adds a
                                    // unique suffix, so two files received in the same second do
                                    // not collide.
                                    File receivedFile = File.createTempFile(AppUtils.formatNow("yyyyMMddkkmmss"), "", file);
                                    outStream = new BufferedOutputStream(new FileOutputStream(receivedFile));
                                    outStream.write(decodedBytes);
                                    // Set only after the write succeeds; if it fails, the content
                                    // stays Base64 text and the message is still passed on.
                                    messageBean.messageContet = receivedFile.getAbsolutePath();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (outStream != null) {
                                        try {
                                            outStream.flush();
                                            outStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Without external storage nothing is saved, the content stays
                                // Base64, and the message is still passed on.
                                ToastUtils.show(xmppManager.context, "手机SD卡未连接", 1500);
                            }
                        }

                        // Replaces the chat name with the sender's bare name, dropping the domain
                        // and resource.
                        messageBean.chatName = chatUser.split("@")[0];

                        // A running ChatActivity gets the bean by broadcast; otherwise a
                        // notification lets the user open the chat with this sender.
                        boolean activityRunning = AppUtils.isActivityRunning(xmppManager.context, ChatActivity.class);
                        if (activityRunning) {
                            Intent broadCast = new Intent(IntentActions.xmppReceiveMessage);
                            broadCast.putExtra("ChatMessageBean", messageBean);
                            xmppManager.context.sendBroadcast(broadCast);
                        } else {
                            Context context = xmppManager.context;
                            Intent notificationIntent = new Intent(context, ChatActivity.class);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            notificationIntent.putExtra("to_username", messageBean.chatName);
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent,
                            // so its extras are replaced by the newest sender.
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                            builder.setTicker("旅行笔记");
                            builder.setSmallIcon(R.drawable.icon_notify_push);
                            builder.setContentTitle(messageBean.chatName + " 发来私信");
                            if ("1".equals(messageBean.messageType)) {
                                builder.setContentText(messageBean.messageContet);
                            } else {
                                builder.setContentText("触摸可查看私信内容。");
                            }
                            builder.setContentIntent(contentIntent);
                            builder.setDefaults(Notification.DEFAULT_ALL);//声音,震动和指示灯都设置为默认
                            builder.setAutoCancel(true);
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // The fixed id 1 makes each new message replace the previous
                            // notification instead of stacking.
                            nm.notify(1, builder.build());
                        }

                    }
                }
            }
            // Looks for a delivered element in every message's string form, so the sending side
            // learns that its message arrived.
            if (("" + message).contains("<delivered/>")) {
                Intent broadCast = new Intent(IntentActions.xmppSendDelivered);
                xmppManager.context.sendBroadcast(broadCast);
            }
            Log.e("00000", "chatUser：" + chatUser.split("/")[0]);
            Log.e("00000", "message：" + message);
            Log.i("00000", "getBody：" + message.getBody());
            Log.i("00000", "getFrom：" + message.getFrom());
            Log.i("00000", "getPacketID：" + message.getPacketID());
            Log.i("00000", "getSubject：" + message.getSubject());
            Log.i("00000", "getTo：" + message.getTo());
            Log.i("00000", "getXmlns：" + message.getXmlns());
            Log.i("00000", "getError：" + message.getError());
            Log.i("00000", "getType：" + message.getType());
        } else if (packet instanceof IQ && !(packet instanceof NotificationIQ)) { // Registration or its bare answer
            // NotificationIQ is excluded here and ignored in the last branch.
            Log.d("00000", "register.processPacket.....");
            Log.d("00000", "register.packet:" + packet.toXML());
            // 需要考虑成功和失败两种情况
            IQ response = (IQ) packet;
            IQ.Type type = response.getType();
            // A result, or an error of type cancel, counts as registered and starts login; any
            // other answer is only logged and login is not started.
            if ((type == IQ.Type.ERROR && response.getError().getType() == XMPPError.Type.CANCEL)
                    || type == IQ.Type.RESULT) {
                // 1：REGISTERED
                Log.i("00000", "registered successfully");
                xmppManager.login();
            } else {
                // 2：error
                Log.e("00000", "error:" + response.getError().getCondition());
            }

        } else if (packet instanceof NotificationIQ) {
            // notification IQs are not handled
        }
    }


}
