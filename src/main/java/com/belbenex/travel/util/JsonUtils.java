/*
 * Turns server JSON strings into bean objects and lists, mostly by parsing with Gson's tree parser
 * and then mapping each element with Gson; the login parser uses org.json instead. Each method
 * creates its own Gson and parser, so calls share no state. Most list parsers return an empty list
 * when their container key is absent and null when parsing or mapping throws, so one bad element
 * discards the whole result. Several responses hold their items as values of a keyed object rather
 * than an array, so those methods iterate the entries and drop the keys. Some copy parent-level
 * fields such as ids, names or counts into every child bean.
 */
package com.belbenex.travel.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.belbenex.travel.bean.CommentBean;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.MessageCommentBean;
import com.belbenex.travel.bean.MessagePrivateBean;
import com.belbenex.travel.bean.RouteBean;
import com.belbenex.travel.bean.SearchDestinationBean;
import com.belbenex.travel.bean.SearchExpertBean;
import com.belbenex.travel.bean.SearchSelectiveTagBean;
import com.belbenex.travel.bean.SearchSelectiveTopBean;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.bean.TravellerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用方法-->json处理工具
 */
public final class JsonUtils {


    /**
     * Gson方式解析数组（对象）
     * @return ArrayList
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ArrayList fromJsonArray(String jsonArray, Class clazz) {
        // The input must be a top-level JSON array, otherwise getAsJsonArray throws and null is
        // returned.
        ArrayList beans = null;
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(jsonArray).getAsJsonArray();
            beans = new ArrayList();
            for(JsonElement el : array){
                // Each element is mapped on its own into clazz, so "[{...},{...}]" gives two beans
                // in array order.
                Object bean = gson.fromJson(el, clazz);
                beans.add(bean);
            }
        } catch(Exception e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }


    /**
     * org.json解析登录返回结果
     * @param jsonString 登录返回json
     * @return 返回map
     */
    public static Map parseLoginResponse(String jsonString){
        // Stays null when the string is not a valid JSON object.
        Map result = null;
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            result = new HashMap();

            //提取有用的key-value
            result.put("status", jsonObject.optString("status"));
            // optString returns "" for a missing key, so only travelname, oid and uid get
            // non-empty defaults; for example {"status":"1"} gives username "" and uid "0".
            result.put("isfirst", jsonObject.optString("isfirst"));
            result.put("username", jsonObject.optString("username"));
            result.put("password", jsonObject.optString("password"));
            result.put("travelname", jsonObject.optString("travelname", "新鲜事"));
            result.put("oid", jsonObject.optString("oid", "0"));
            result.put("uid", jsonObject.optString("uid", "0"));
            result.put("avatar_url", jsonObject.optString("avatar_url"));
            result.put("msg", jsonObject.optString("msg"));
            result.put("biji_token", jsonObject.optString("biji_token"));

            // The map always has the same ten String entries, including entries for keys that were
            // absent.
            return result;
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return result;
    }





    /**
     * Gson方式解析对象
     * @return Object
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object fromJson(String jsonString, Class clazz){
        // Stays null if Gson throws for malformed input or a type mismatch.
        Object bean = null;
        try{
            Gson gson = new Gson();
            bean = gson.fromJson(jsonString, clazz);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return bean;
    }





    /**
     * 解析“新鲜事”列表json数据
     * @param jsonString json
     * @return List<DiaryBean>
     */
    public static ArrayList<DiaryBean> parseDiaryList(String jsonString) {
        ArrayList<DiaryBean> diaries = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            diaries = new ArrayList<>();
            // Diaries are the values of the "diary" object and its keys are dropped; a missing
            // "diary" gives an empty list.
            JsonObject diary = jsonObject.getAsJsonObject("diary");
            if(diary != null) {
                for(Map.Entry<String, JsonElement> entries : diary.entrySet()) {
                    JsonElement element = entries.getValue();
                    DiaryBean diaryBean = gson.fromJson(element, DiaryBean.class);

                    diaries.add(diaryBean);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            diaries = null;
        }
        return diaries;
    }



    /**
     * 解析某条“新鲜事”json数据
     * @param jsonString json
     * @return DiaryBean
     */
    public static DiaryBean parseDiary(String jsonString){
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            // A missing status makes getAsJsonPrimitive return null, and the resulting exception
            // is caught, so the method returns null; any status other than the string "1" also
            // returns null.
            String status = jsonObject.getAsJsonPrimitive("status").getAsString();
            if(status.equals("1")) {
                // The whole response is mapped, not a nested object, so DiaryBean fields are read
                // from the top-level keys.
                return gson.fromJson(jsonString, DiaryBean.class);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }





    /**
     * 解析新鲜事足迹（地点）列表json数据
     * @param jsonString json
     * @return List<RouteBean>
     */
    public static ArrayList<RouteBean> parseRoutes(String jsonString){
        ArrayList<RouteBean> routes = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            routes = new ArrayList<>();
            // travel_id and travel_name must be present at the top level; if either is missing the
            // whole list becomes null even when points exist.
            String travel_id = jsonObject.getAsJsonPrimitive("travel_id").getAsString(); //足迹id
            String travel_name = jsonObject.getAsJsonPrimitive("travel_name").getAsString(); //足迹名称

            JsonArray points = jsonObject.getAsJsonArray("points");
            if(points != null) {
                for(JsonElement element : points) {
                    RouteBean bean = gson.fromJson(element, RouteBean.class);
                    // Each point receives the parent's values; for example travel_id "7" appears
                    // on every RouteBean.
                    bean.travel_id = travel_id;
                    bean.travel_name = travel_name;

                    routes.add(bean);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            routes = null;
        }
        return routes;
    }




    /**
     * 解析新鲜事足迹（旅途）列表json数据
     * @param jsonString json
     * @return List<TravelBean>
     */
    public static ArrayList<TravelBean> parseTravelList(String jsonString){
        ArrayList<TravelBean> travels = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            travels = new ArrayList<>();
            // Travels use the same keyed-object layout, under "organize".
            JsonObject organize = jsonObject.getAsJsonObject("organize");
            if(organize != null) {
                for(Map.Entry<String, JsonElement> entries : organize.entrySet()) {
                    JsonElement element = entries.getValue();
                    TravelBean travelBean = gson.fromJson(element, TravelBean.class);

                    travels.add(travelBean);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            travels = null;
        }
        return travels;
    }




    /**
     * 解析所有用户列表json数据
     * @param jsonString json
     * @return List<TravellerBean>
     */
    public static ArrayList<TravellerBean> parseTravellers(String jsonString){
        ArrayList<TravellerBean> travellers = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            travellers = new ArrayList<>();
            // Any status other than "1" leaves an empty list; a missing status throws and gives
            // null.
            String status = jsonObject.getAsJsonPrimitive("status").getAsString();
            if(status.equals("1")) {
                // Each remaining top-level entry is one traveller, because users are not wrapped
                // in a container key.
                for(Map.Entry<String, JsonElement> entries : jsonObject.entrySet()) {
                    //过滤status和count
                    if(entries.getKey().equals("status") || entries.getKey().equals("count")) {
                        continue;
                    }

                    JsonElement element = entries.getValue();
                    TravellerBean travellerBean = gson.fromJson(element, TravellerBean.class);

                    //处理最新的随便说
                    if(travellerBean.latest_note != null) {
                        // The latest note is flattened into content, pic and create_dt; each must
                        // be present as a primitive, or the whole list becomes null.
                        JsonObject latest_note = travellerBean.latest_note.getAsJsonObject();
                        travellerBean.content = latest_note.getAsJsonPrimitive("content").getAsString();
                        travellerBean.pic = latest_note.getAsJsonPrimitive("pic").getAsString();
                        travellerBean.create_dt = latest_note.getAsJsonPrimitive("create_dt").getAsString();
                    }

                    travellers.add(travellerBean);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            travellers = null;
        }
        return travellers;
    }


    /**
     *
     * 解析新鲜事评论列表json数据
     * @param jsonString json
     * @return List<CommentBean>
     */
    public static ArrayList<CommentBean> parseCommentList(String jsonString) {
        ArrayList<CommentBean> comments = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            comments = new ArrayList<>();
            // Comments use the keyed-object layout under "comment"; a missing key gives an empty
            // list.
            JsonObject comment = jsonObject.getAsJsonObject("comment");
            if(comment != null) {
                for(Map.Entry<String, JsonElement> entries : comment.entrySet()) {
                    JsonElement element = entries.getValue();
                    CommentBean bean = gson.fromJson(element, CommentBean.class);

                    comments.add(bean);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            comments = null;
        }

        return comments;
    }


    /**
     * 解析新鲜事评论的消息(count为0时返回空列表)
     */
    public static ArrayList<MessageCommentBean> parseMessageComments(String jsonString){
        ArrayList<MessageCommentBean> list = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            list = new ArrayList<>();
            JsonPrimitive count = jsonObject.getAsJsonPrimitive("count");
            // A missing count is treated as "0". The test compares text, so "0" gives an empty
            // list and any other string goes on to read "origin".
            String number = count == null ? "0" : count.getAsString();
            if(!number.equals("0")) {
                JsonObject origin = jsonObject.getAsJsonObject("origin");
                if(origin != null) {
                    for(Map.Entry<String, JsonElement> entries : origin.entrySet()) {
                        JsonElement element = entries.getValue();
                        MessageCommentBean bean = gson.fromJson(element, MessageCommentBean.class);
                        // The top-level count is copied into each item; "count":"3" gives
                        // bean.count "3" on every bean.
                        bean.count = number;

                        list.add(bean);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }


    /**
     * 解析私信消息列表json数据
     * @param jsonString json
     * @return List<MessagePrivateBean>
     */
    public static ArrayList<MessagePrivateBean> parseMessagePrivates(String jsonString) {
        ArrayList<MessagePrivateBean> list = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            list = new ArrayList<>();
            JsonPrimitive pms_num = jsonObject.getAsJsonPrimitive("pms_num");
            // Same logic as the comment messages, using pms_num as the count and pms as the
            // container.
            String number = pms_num == null ? "0" : pms_num.getAsString();
            if(!number.equals("0")) {
                JsonObject pms = jsonObject.getAsJsonObject("pms");
                if(pms != null) {
                    for(Map.Entry<String, JsonElement> entries : pms.entrySet()) {
                        JsonElement element = entries.getValue();
                        MessagePrivateBean bean = gson.fromJson(element, MessagePrivateBean.class);
                        bean.pms_num = number;

                        list.add(bean);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }





    /**
     * 解析搜索页专题json数据
     * @param jsonString json
     * @return ArrayList<SearchSelectiveTopBean>
     */
    public static ArrayList<SearchSelectiveTopBean> parseSearchTops(String jsonString) {
        ArrayList<SearchSelectiveTopBean> result = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            // result is assigned only after every element maps, so any failure leaves it null; a
            // missing "tops" array gives an empty list.
            ArrayList list = new ArrayList();
            JsonArray tops = jsonObject.getAsJsonArray("tops");
            if(tops != null) {
                for(JsonElement element : tops) {
                    SearchSelectiveTopBean bean = gson.fromJson(element, SearchSelectiveTopBean.class);
                    list.add(bean);
                }
            }

            result = list;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 解析搜索页标签json数据
     * @param jsonString json
     * @return ArrayList<SearchSelectiveTagBean>
     */
    public static ArrayList<SearchSelectiveTagBean> parseSearchTags(String jsonString) {
        ArrayList<SearchSelectiveTagBean> result = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            ArrayList list = new ArrayList();
            // Same pattern as parseSearchTops, over the "tags" array.
            JsonArray tags = jsonObject.getAsJsonArray("tags");
            if(tags != null){
                for(JsonElement element : tags){
                    SearchSelectiveTagBean bean = gson.fromJson(element, SearchSelectiveTagBean.class);
                    list.add(bean);
                }
            }

            result = list;
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }




    /**
     * 解析搜索页热度目的地列表
     * @param jsonString json
     * @return ArrayList<SearchDestinationBean>
     */
    public static ArrayList<SearchDestinationBean> parseSearchDestinations(String jsonString) {
        ArrayList<SearchDestinationBean> result = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            ArrayList list = new ArrayList();
            // Destinations are read from the array under the key "mdd".
            JsonArray destinations = jsonObject.getAsJsonArray("mdd");
            if(destinations != null){
                for (JsonElement element : destinations) {
                    SearchDestinationBean bean = gson.fromJson(element, SearchDestinationBean.class);
                    list.add(bean);
                }
            }

            result = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }




    /**
     * 解析“达人”列表json数据
     * @param jsonString json
     * @return ArrayList<SearchExpertBean>
     */
    public static ArrayList<SearchExpertBean> parseSearchExperts(String jsonString) {
        ArrayList<SearchExpertBean> result = null;
        try{
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            ArrayList<SearchExpertBean> list = new ArrayList<>();
            // Experts come from the "users" array; a missing array gives an empty list.
            JsonArray users = jsonObject.getAsJsonArray("users");
            if(users != null){
                for(JsonElement element : users){
                    SearchExpertBean bean = gson.fromJson(element, SearchExpertBean.class);

                    //处理最新的随便说
                    if(bean.note != null){
                        // Flattens the note into six fields and overwrites any id Gson mapped with
                        // the note's id; if any of the six is missing the whole result stays null.
                        JsonObject note = bean.note.getAsJsonObject();
                        bean.id = note.getAsJsonPrimitive("id").getAsString();
                        bean.pic = note.getAsJsonPrimitive("pic").getAsString();
                        bean.pic_w = note.getAsJsonPrimitive("pic_w").getAsString();
                        bean.pic_h = note.getAsJsonPrimitive("pic_h").getAsString();
                        bean.content = note.getAsJsonPrimitive("content").getAsString();
                        bean.create_at = note.getAsJsonPrimitive("create_at").getAsString();
                    }

                    list.add(bean);
                }
            }
            result = list;
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

}
