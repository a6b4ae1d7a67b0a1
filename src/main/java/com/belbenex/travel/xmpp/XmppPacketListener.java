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
            Message mmm = (Message) packet;
            String chatUser = mmm.getFrom();
            String to = mmm.getTo(); //接收者名称
            String toName = to.split("@")[0];
            if (mmm.getType() == Message.Type.chat && xmppManager.username.equals(toName)) {//是否是聊天信息
                try {
                    MessageEventManager messageEventManager = new MessageEventManager(xmppManager.connection);
                    messageEventManager.sendDeliveredNotification(chatUser, mmm.getPacketID());
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }

                String body = mmm.getBody();
                if (body != null) {
                    ChatMessageBean messagBean = (ChatMessageBean) JsonUtils.fromJson(body, ChatMessageBean.class);
                    if (messagBean != null) {
                        // message types: 1 = text, 2 = image, 3 = voice
                        String messageType = messagBean.messageType;
                        byte[] decodedBytes = Base64.decode(messagBean.messageContet, Base64.DEFAULT);
                        if ("1".equals(messageType)) {
                            messagBean.messageContet = new String(decodedBytes);
                        } else {
                            String sdcacrd = AppUtils.getSdcardDirWithSlash();
                            if (sdcacrd != null) {
                                String cacheDir = sdcacrd + "TravelDiary";
                                File file = new File(cacheDir);
                                if ("2".equals(messageType)) {
                                    file = new File(cacheDir + "/image_cache");
                                } else if ("3".equals(messageType)) {
                                    file = new File(cacheDir + "/voice_cache");
                                }
                                if (!file.exists()) file.mkdirs();

                                BufferedOutputStream outStream = null;
                                try {
                                    File elfile = File.createTempFile(AppUtils.formatNow("yyyyMMddkkmmss"), "", file);
                                    outStream = new BufferedOutputStream(new FileOutputStream(elfile));
                                    outStream.write(decodedBytes);
                                    messagBean.messageContet = elfile.getAbsolutePath();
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
                                ToastUtils.show(xmppManager.context, "手机SD卡未连接", 1500);
                            }
                        }

                        messagBean.chatName = chatUser.split("@")[0];

                        boolean activityRunning = AppUtils.isActivityRunning(xmppManager.context, ChatActivity.class);
                        if (activityRunning) {
                            Intent broadCast = new Intent(IntentActions.xmppReceiveMessage);
                            broadCast.putExtra("ChatMessageBean", messagBean);
                            xmppManager.context.sendBroadcast(broadCast);
                        } else {
                            Context context = xmppManager.context;
                            Intent notificationIntent = new Intent(context, ChatActivity.class);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            notificationIntent.putExtra("to_username", messagBean.chatName);
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                            builder.setTicker("旅行笔记");
                            builder.setSmallIcon(R.drawable.icon_notify_push);
                            builder.setContentTitle(messagBean.chatName + " 发来私信");
                            if ("1".equals(messagBean.messageType)) {
                                builder.setContentText(messagBean.messageContet);
                            } else {
                                builder.setContentText("触摸可查看私信内容。");
                            }
                            builder.setContentIntent(contentIntent);
                            builder.setDefaults(Notification.DEFAULT_ALL);//声音,震动和指示灯都设置为默认
                            builder.setAutoCancel(true);
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            nm.notify(1, builder.build());
                        }

                    }
                }
            }
            if (("" + mmm).contains("<delivered/>")) {
                Intent broadCast = new Intent(IntentActions.xmppSendDelivered);
                xmppManager.context.sendBroadcast(broadCast);
            }
            Log.e("00000", "chatUser：" + chatUser.split("/")[0]);
            Log.e("00000", "message：" + mmm);
            Log.i("00000", "getBody：" + mmm.getBody());
            Log.i("00000", "getFrom：" + mmm.getFrom());
            Log.i("00000", "getPacketID：" + mmm.getPacketID());
            Log.i("00000", "getSubject：" + mmm.getSubject());
            Log.i("00000", "getTo：" + mmm.getTo());
            Log.i("00000", "getXmlns：" + mmm.getXmlns());
            Log.i("00000", "getError：" + mmm.getError());
            Log.i("00000", "getType：" + mmm.getType());
        } else if (packet instanceof IQ && !(packet instanceof NotificationIQ)) { // Registration or its bare answer
            Log.d("00000", "register.processPacket.....");
            Log.d("00000", "register.packet:" + packet.toXML());
            // 需要考虑成功和失败两种情况
            IQ response = (IQ) packet;
            IQ.Type type = response.getType();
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
