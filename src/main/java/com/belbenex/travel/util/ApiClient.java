/*
 * Sends the app's HTTP requests to one fixed endpoint: fetchInfo issues a GET carrying app and
 * device details, and postForm sends a multipart POST that adds the active user's credentials and
 * an optional image. Both return null at once when AppUtils.getNetworkType reports -1. Each call
 * builds a fresh client with connect and read timeouts through createClient and keeps its request
 * in a field. Every call passes through abortRequests in a finally block. A body string comes back
 * only on HTTP 200; any other status or any exception yields null.
 */
package com.belbenex.travel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.bean.UserBean;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class ApiClient {

    public String baseUrl = "http://www.service.example/api/202/travel_diary.php";
    /**
     * Holds the client most recently built by createClient so abortRequests can close its expired
     * connections.
     */
    private DefaultHttpClient httpClient;
    private HttpGet getRequest;
    private HttpPost postRequest;
    private Context context;
    private String versionName;
    private String packageName;

    public ApiClient(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            // If the package lookup fails, versionName stays null, so fetchInfo sends the text
            // "null" and postForm drops the version part because null values are skipped.
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private DefaultHttpClient createClient() {
        // A new client replaces the field's previous one on every request; both timeouts are in
        // milliseconds.
        httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);// 15秒连接超时
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);// 20秒读取超时
        return httpClient;
    }

    // 取消所有的请求
    private void abortRequests() {
                /* 取消之前的请求 */
        if (getRequest != null) {
            getRequest.abort();
        }
        if (postRequest != null) {
            postRequest.abort();
        }

        // 关闭过期的连接
        if (httpClient != null) {
            // The request fields keep their last values, so each call aborts whichever GET and
            // POST were issued last, not only its own.
            httpClient.getConnectionManager().closeExpiredConnections();
        }
    }

    public final String fetchInfo() {
        if (AppUtils.getNetworkType(context) == -1) return null;
        String response = null;
        try {
            StringBuffer buffer = new StringBuffer(baseUrl);
            buffer.append("?").append("version=" + versionName + "&");
            buffer.append("app_id=" + packageName + "&");
            buffer.append("OSVersion=" + android.os.Build.VERSION.RELEASE + "&");
            buffer.append("device=" + android.os.Build.MODEL);
            // All spaces are stripped from the finished URL, so a device model such as "Pixel 7"
            // is sent as "Pixel7"; no other encoding of the values is done here.
            getRequest = new HttpGet(buffer.toString().replace(" ", ""));
            HttpResponse resp = createClient().execute(getRequest);
            if (resp != null && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The GET body is decoded as GBK, unlike postForm, which decodes UTF-8.
                response = EntityUtils.toString(resp.getEntity(), "GBK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            abortRequests();
        }
        return response;
    }

    /** 表单POST请求 */
    public final String postForm(Map params, File image) {
        if (AppUtils.getNetworkType(context) == -1) return null;
        String url = null;
        try {
            String methodName = (String) params.get("method_name");
            String method = methodName == null ? "" : "method_name=" + methodName;
            url = baseUrl + "?" + method;

            // 查询登陆用户数据库，得到uid及token进行验证
            DbAccess dbAccess = new DbAccess(context);
            String condition = DbColumns.USER_ACTIVE + "=" + "'1'";
            // Takes the first user row whose active column is '1'; the database is closed right
            // after the query, before any network work.
            UserBean userBean = (UserBean) dbAccess.queryFirst(TableNames.TABLE_USER, condition,
                    null);
            dbAccess.database.close();
            if (userBean != null) {
                // Credentials are added only when such a row exists and each field is non-null.
                // The caller's map is modified in place, so these keys and the four device keys
                // below stay in it after the call.
                if (userBean.u_id != null) params.put("login_uid", userBean.u_id);
                if (userBean.u_biji_token != null)
                    params.put("biji_token", userBean.u_biji_token);
            }

            params.put("version", versionName);
            params.put("app_id", packageName);
            params.put("OSVersion", android.os.Build.VERSION.RELEASE);
            params.put("device", android.os.Build.MODEL);
            ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity();
            Charset charset = Charset.forName("UTF-8");
            // Every non-null value becomes a UTF-8 text part and null values are skipped. Keys and
            // values are cast to String, so a non-String entry throws, and the catch turns that
            // into a null result.
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getValue() != null) {
                    multipartEntity.addPart((String) entry.getKey(), new StringBody((String) entry
                            .getValue(), charset));

                    // log
                    if (!((String) entry.getKey()).equals("method_name")) url += "&"
                            + (String) entry.getKey() + "=" + (String) entry.getValue();
                }
            }

            if (image != null) {
                // 添加图片资源
                String requestType = (String) params.get("method_name");
                // The file part's name depends on method_name, and any method not listed sends no
                // file. An image with a null method_name throws here, so the method returns null.
                if (requestType.equals("uploadUserAvatar")) {
                    multipartEntity.addPart("Filedata", new FileBody(image));
                } else if (requestType.equals("publish_thread")
                        || requestType.equals("reply_thread")) {
                    multipartEntity.addPart("Filedata0", new FileBody(image));
                } else if (requestType.equals("diary") || requestType.equals("modTravel")) {
                    multipartEntity.addPart("image[]", new FileBody(image));
                }
            }
            postRequest = new HttpPost(baseUrl);
            postRequest.setEntity(multipartEntity);
            HttpResponse response = createClient().execute(postRequest);
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // On success the log string is replaced by the UTF-8 response body, so it is never
                // returned.
                url = EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                url = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        } finally {
            abortRequests();
        }
        return url;
    }
}
