/*
 * Keeps the app's persisted settings and cached values in one private SharedPreferences file named
 * by the app_name_eng string resource. A lazily created single instance holds that file and one
 * reused Editor. Each setter puts a single key and commits at once, synchronously, before
 * returning. Each getter reads its key with a fixed default, so callers get a usable value before
 * anything is stored.
 */
package com.zenlemex.zhizhu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlemex.zhizhu.R;

public class SharePreUtil
{
    /**
     * Opened with MODE_PRIVATE, so only this app's processes can read the file.
     */
    private SharedPreferences sp;
    /**
     * Created once and shared by every setter; each setter commits right after its put, so no
     * write waits on another.
     */
    private SharedPreferences.Editor editor;
    /**
     * Built from the Context of the first getInstance call; later calls reuse it and ignore their
     * own Context.
     */
    private static SharePreUtil instance;
    private SharePreUtil(Context context){
        sp = context.getSharedPreferences(context.getResources().getString(R.string.app_name_eng), Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Creates the instance only when the field is still null, so every later call returns the same
     * object and file.
     */
    public static SharePreUtil getInstance(Context context){
        if (instance == null)
        {
            instance = new SharePreUtil(context);
        }
        return instance;
    }

    public void setLoactionAreaName(String name){
        editor.putString("LOCATION_AREA_NAME",name);
        editor.commit();
    }
    /**
     * Location name, id and parent id read with a null default and then fall back to fixed
     * literals, so callers never get null.
     */
    public String getLoactionAreaName(){
        String result = sp.getString("LOCATION_AREA_NAME",null);
        return result==null?"北京":result;
    }
    public void setLoactionAreaId(String id){
        editor.putString("LOCATION_AREA_ID",id);
        editor.commit();
    }
    public String getLoactionAreaId(){
        String result = sp.getString("LOCATION_AREA_ID",null);
        return result==null?"2":result;
    }
    public void setLoactionParentId(String id){
        editor.putString("LOCATION_PARENT_ID",id);
        editor.commit();
    }
    public String getLoactionParentId(){
        String result = sp.getString("LOCATION_PARENT_ID",null);
        return result==null?"1":result;
    }

    public void setTokenTime(long time){
        editor.putLong("TOKEN_TIME",time);
        editor.commit();
    }
    /**
     * Reads the key written by setTokenTime; unlike the other times it defaults to 0, not -1.
     */
    public long getTokentTime(){
        return sp.getLong("TOKEN_TIME",0);
    }

    public void setToken(String token){
        editor.putString("TOKEN",token);
        editor.commit();
    }
    /**
     * String entries without their own fallback default to the empty string, never null.
     */
    public String getToken(){
        return sp.getString("TOKEN","");
    }

    public void setRecommedTime(long time){
        editor.putLong("RECOMMED_TIME",time);
        editor.commit();
    }
    /**
     * The -1 default marks a time that was never stored, which callers can tell apart from any
     * real millisecond value.
     */
    public long getVideoTime(){
        return sp.getLong("VIDEO_TIME",-1);
    }
    public void setVideoTime(long time){
        editor.putLong("VIDEO_TIME",time);
        editor.commit();
    }
    /**
     * Reads the key written by setRecommedTime.
     */
    public long getRecommedTime(){
        return sp.getLong("RECOMMED_TIME",-1);
    }
    public void setImageTime(long time){
        editor.putLong("IMAGE_TIME",time);
        editor.commit();
    }
    public long getImageTime(){
        return sp.getLong("IMAGE_TIME",-1);
    }
    public void setJokeTime(long time){
        editor.putLong("JOKE_TIME",time);
        editor.commit();
    }
    public long getJokeTime(){
        return sp.getLong("JOKE_TIME",-1);
    }
    public long getJokeCircleTime(){
        return sp.getLong("JOKE_CIRCLE_TIME",-1);
    }
    public void setJokeCircleTime(long time){
        editor.putLong("JOKE_CIRCLE_TIME",time);
        editor.commit();
    }
    public long getBizCircleTime(){
        return sp.getLong("BIZ_CIRCLE_TIME",-1);
    }
    public void setBizCircleTime(long time){
        editor.putLong("BIZ_CIRCLE_TIME",time);
        editor.commit();
    }

    /**
     * Flag entries default to false until set; SHOW_INTRODUCE is the one exception.
     */
    public boolean getHandLocation(){
        return sp.getBoolean("HAND_LOCATION",false);
    }
    public void setHandLocation(boolean t){
        editor.putBoolean("HAND_LOCATION",t);
        editor.commit();
    }

    public void setNewFriends(int num){
        editor.putInt("NEW_FRIENDS",num);
        editor.commit();
    }
    /**
     * Counts default to 0 when nothing has been stored yet.
     */
    public int getNewFriends(){
        return sp.getInt("NEW_FRIENDS",0);
    }
    public void setNoticeCount(int num){
        editor.putInt("NOTICE_COUNT",num);
        editor.commit();
    }
    public int getNoticeCount(){
        return sp.getInt("NOTICE_COUNT",0);
    }

    public void setShowIntroduce(boolean showIntroduce){
        editor.putBoolean("SHOW_INTRODUCE",showIntroduce);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reads as needing the introduction until false is saved.
     */
    public boolean getShowIntroduce(){
        return sp.getBoolean("SHOW_INTRODUCE",true);
    }

    public void setUrlPid(String pid){
        editor.putString("URL_PID",pid);
        editor.commit();
    }
    public String getUrlPid(){
        return sp.getString("URL_PID","");
    }
    public void setUrlDluid(String dluid){
        editor.putString("URL_DLUID",dluid);
        editor.commit();
    }
    public String getUrlDluid(){
        return sp.getString("URL_DLUID","");
    }
    public void setUrlRate(String rate){
        editor.putString("URL_RATE",rate);
        editor.commit();
    }
    public String getUrlRate(){
        return sp.getString("URL_RATE","");
    }

    /**
     * Stores the whole string as a single value; a new call overwrites the previous one.
     */
    public void setIndexResponse(String response){
        editor.putString("INDEX_RESPONSE",response);
        editor.commit();
    }
    public String getIndexResponse(){
        return sp.getString("INDEX_RESPONSE","");
    }

    public void setLoginInfo(String response){
        editor.putString("LOGIN_INFO",response);
        editor.commit();
    }
    public String getLoginInfo(){
        return sp.getString("LOGIN_INFO","");
    }


    public void setOpenId(String openId){
        editor.putString("OPEN_ID",openId);
        editor.commit();
    }
    /**
     * OPEN_ID and USER_ID are separate keys; writing one leaves the other unchanged.
     */
    public String getOpenId(){
        return sp.getString("OPEN_ID","");
    }

    /**
     * Writes the USER_ID key, which is separate from OPEN_ID.
     */
    public void setUserId(String userId){
        editor.putString("USER_ID",userId);
        editor.commit();
    }
    public String getUserId(){
        return sp.getString("USER_ID","");
    }

    public void setRate(String rate){
        editor.putString("RATE",rate);
        editor.commit();
    }
    public String getRate(){
        return sp.getString("RATE","");
    }

    public void setClip(String clip){
        editor.putString("CLIP",clip);
        editor.commit();
    }
    public String getClip(){
        return sp.getString("CLIP","");
    }

    public void setWelfareIDS(String s){
        editor.putString("WELFARE_IDS",s);
        editor.commit();
    }
    public String getWelfareIDS(){
        return sp.getString("WELFARE_IDS","");
    }

    public void setHot(String s){
        editor.putString("HOT",s);
        editor.commit();
    }
    public String getHot(){
        return sp.getString("HOT","");
    }
    public boolean getIsHelp(){
        return sp.getBoolean("IS_HELP",false);
    }
    public void setIsHelp(boolean s){
        editor.putBoolean("IS_HELP",s);
        editor.commit();
    }
    public boolean getIsCoin(){
        return sp.getBoolean("IS_COIN",false);
    }
    public void setIsCoin(boolean s){
        editor.putBoolean("IS_COIN",s);
        editor.commit();
    }
    public boolean getAgress(){
        return sp.getBoolean("AGRESS",false);
    }
    public void setAgress(boolean s){
        editor.putBoolean("AGRESS",s);
        editor.commit();
    }

}
