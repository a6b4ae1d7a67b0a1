/*
 * Sends one chat message over the signed-in connection: the content is turned into bytes according
 * to its type, Base64-encoded back into the bean, and the whole bean goes out as JSON in the
 * message body. The chat manager only exists after XmppManager.login succeeds, and until then the
 * task does nothing. XmppPacketListener reverses the encoding on the receiving side.
 */
package com.belbenex.travel.xmpp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.belbenex.travel.bean.ChatMessageBean;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BitmapUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public final class SendMessageTask implements Runnable {

    final XmppManager xmppManager;
    private final ChatMessageBean messageBean;

    public SendMessageTask(XmppManager xmppManager, ChatMessageBean messageBean) {
        this.xmppManager = xmppManager;
        this.messageBean = messageBean;
    }

    public final void run() {
        if (xmppManager.chatManager != null && messageBean != null) {

            // Turns the bare user name into a full address by appending the domain, which also
            // changes the caller's bean.
            messageBean.chatName = messageBean.chatName + XmppConfig.DOMAIN;
            Chat chat = xmppManager.chatManager.createChat(messageBean.chatName, null);
            try {
                // message types: 1 = text, 2 = image file path, 3 = voice file path
                String messageType = messageBean.messageType;
                // Any other type keeps this empty array, so the content is sent empty.
                byte[] bytes = "".getBytes();
                if ("1".equals(messageType)) {
                    bytes = messageBean.messageContet.getBytes();
                } else if ("2".equals(messageType)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(messageBean.messageContet);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // shrink the image to fit into 320x480
                    float scale = Math.min(xmppManager.MAX_IMAGE_WIDTH / width, xmppManager.MAX_IMAGE_HEIGHT / height);
                    if (scale < 1.0F) {
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (width * scale),
                                (int) (height * scale), false);
                        bitmap.recycle();
                        bitmap = scaled;
                    }
                    // The final dimensions travel in the JSON alongside the image bytes.
                    messageBean.imageSize_Witdh = "" + bitmap.getWidth();
                    messageBean.imageSize_Height = "" + bitmap.getHeight();
                    bytes = BitmapUtils.bitmapToBytes(bitmap);
                    bitmap.recycle();
                } else if ("3".equals(messageType)) {
                    bytes = AppUtils.readFileBytes(messageBean.messageContet);
                }
                messageBean.messageContet = Base64.encodeToString(bytes, Base64.DEFAULT);
                //作为消息体传送对象,转换成json后发送
                Message sm = new Message();
                String json = new Gson().toJson(messageBean);
                Log.e("00000", "json:" + json);
                sm.setBody(json);
                // Requests offline and delivered events; the receiving listener answers with a
                // delivered notification, which the sender's listener turns into a broadcast.
                MessageEventManager.addNotificationsRequests(sm, true, true, false, false);
                chat.sendMessage(sm);

            } catch (Exception e) {
                // A failure while reading, encoding or sending is only printed, and the message is
                // dropped.
                e.printStackTrace();
            }


        }
    }
}
