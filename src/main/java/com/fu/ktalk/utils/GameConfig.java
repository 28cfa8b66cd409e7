/*
 * Holds the game's remote addresses, role and death codes, and helpers around them. The address
 * fields are public static and not final, so any code can replace them at runtime, as setBaseUrl
 * does for baseUrl. The invite, login and share helpers chain through the Facebook SDK and the
 * Beldelin login and feed calls. An invite that cannot be shown triggers a login, and a successful
 * login retries the invite or opens a share. The lookup helpers turn server code strings into
 * display names, icons, camp results and death reasons by building a fresh HashMap on every call
 * and reading one key, so an unknown code yields null.
 */
package com.fu.ktalk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.fu.ktalk.R;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.util.HashMap;

public class GameConfig {


    /**
     * App link sent with both the invite dialog and the feed share below.
     */
    public static String APPLINKURL="http://www.applink.example/index.html";

    /**
     * Preview image shown in the invite dialog built by getInvitableFriendListByFb.
     */
    public static String FACEBOOK_INVITE="https://static.gamehost.example/game-helper/wm/facebookinvite.png";//facebook邀请朋友的图片
    /**
     * Image attached to the feed post in getShare.
     */
    public static String INITIATIVE_SHARE="https://static.gamehost.example/game-helper/wm/share/initiativeShare.png";//主动掉起分享的图片
    public static String GRADE_SHARE_10="https://static.gamehost.example/game-helper/wm/share/grade_share_10.png";//grade达到10 分享的图片
    public static String GRADE_SHARE_15="https://static.gamehost.example/game-helper/wm/share/grade_share_15.png";//grade达到15分享的图片
    public static String GRADE_SHARE_20="https://static.gamehost.example/game-helper/wm/share/grade_share_20.png";//grade达到20分享的图片
    public static String WON_SHARE_50="https://static.gamehost.example/game-helper/wm/share/won_share_50.png";//wons 达到50分享的图片
    public static String WON_SHARE_100="https://static.gamehost.example/game-helper/wm/share/won_share_100.png";//wons 达到100分享的图片
    public static String WON_SHARE_150="https://static.gamehost.example/game-helper/wm/share/won_share_150.png";//wons 达到150分享的图片

    public static String GRADE_HTML_10="https://static.gamehost.example/game-helper/wm/share/grade_share_10.html";//grade达到10 分享的网址
    public static String GRADE_HTML_15="https://static.gamehost.example/game-helper/wm/share/grade_share_15.html";//grade达到15分享的网址
    public static String WON_HTML_50="https://static.gamehost.example/game-helper/wm/share/won_share_50.html";
    public static String WON_HTML_100="https://static.gamehost.example/game-helper/wm/share/won_share_100.html";



    /**
     *大厅配置地址
     * */
    public static String hostUrl="https://static.gamehost.example/game-data/app.sample.and.wm-0.90/game_hall.xml";
    /**
     *测试地址
     * */
    public static String testUrl="https://static.gamehost.example/game-data/app.sample.and.wm-0.90-test/game_hall.xml";

    /**
     * 网页跳转的地址
     * */
    public static String webSite="https://info.gamehost.example/";

    //配置文件的路径
    public static String baseUrl="https://static.gamehost.example/";

    /**插件配置
     */
    public static String plugin ="https://static.gamehost.example/game-data/game_plugin.xml";

    /**
     * 广播的配置
     * */
    public static String notice ="https://static.gamehost.example/game-data/game_notice.xml";
    /**
     * Role codes as strings. Codes 1 to 6 match the keys of the name, icon and role maps below,
     * while 7 has no entry there, so getRoleName(SHERIFF) returns null.
     */
    public static final String VILLAGER = "1";
    public static final String SHERIFF = "7";
    public static final String WITCH = "3";
    public static final String CUPID = "6";
    public static final String HUNTER = "5";
    public static final String SEER = "4";
    public static final String WOLF = "2";
    /**
     * Death causes are powers of two, so several can be OR-ed into one value. Wolf 1 plus poison 4
     * gives 5, which getDeadMap describes; combinations it lacks, such as 3, map to null.
     */
    public static final String DIEBYWOLF="1";
    public static final String DIEBYVOTE="2";
    public static final String DIEBYPOISON="4";
    public static final String DIEBYHUNTER="8";
    public static final String DIEBYLOVER="16";
    public static final String DIEBYEXIT="32";


    public static String EASY_MODE="https://static.gamehost.example/game-helper/wm/easy-mode.html";
    public static String NORMAL_MODE="https://static.gamehost.example/game-helper/wm/normal-mode.html";
    public static String DICTIONARY="https://static.gamehost.example/game-helper/wm/dictionary.html";
    public static String REPORT="https://notify.gamehost.example/report.php";
    //----------------------------------------------------------
    public static int Join_EasyMode=1;
    public static int Join_StanMode=6;
    public static int Join_CrazMode=15;
    public static int Create_Easy=3;
    public static int Create_Stan=6;
    public static int Create_Craz=20;



    /**
     * Builds the Facebook Graph profile-picture address for fbid at the large size; fbid is
     * spliced in as given, without encoding.
     */
    public static String getFaceHeader(String fbid){
        return "http://graph.facebook.com/"+fbid+"/picture?type=large";
    }

    public static void getInvitableFriendListByFb(final Activity activity){
        // The invite dialog is used only when the SDK reports it can show; otherwise a login is
        // attempted first.
        if(AppInviteDialog.canShow()){
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(APPLINKURL)
                    .setPreviewImageUrl(
                            FACEBOOK_INVITE)
                    .build();
            AppInviteDialog.show(activity, content);
        }else{
            // Flag 0 makes faceLogin call this method again after a successful login, so the
            // invite is retried rather than dropped.
            faceLogin(activity,0);

        }
    }

    /**
     * Only result code 0 continues the flow: flag 0 retries the invite, and any other flag opens
     * the feed share. Any other code just logs the returned message.
     */
    public static void faceLogin(final Activity activity,final int flag){//登录后邀请(flag==0)或分享
        Beldelin.facebookAppLogin(activity, new Beldelin.LoginListener() {
            @Override
            public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
                if(code==0){
                    if(flag==0){
                        getInvitableFriendListByFb(activity);
                    }else{
                        getShare(activity);
                    }
                }else{
                    Log.d("main,result",msg);
                }

            }
        });
    }

    public static void getShare(final Context context){
        // Posts a fixed title and text with the app link and share image. A toast appears only for
        // retCode 0; other results end silently.
        Beldelin.facebookPublishFeed(context, "Werewolf",
                "Play werewolf with me!",
                APPLINKURL,
                INITIATIVE_SHARE,
                new Beldelin.DialogListener(){
                    @Override
                    public void onComplete(int retCode, String retMsg) {
                        if(retCode == 0){
                            BeldelinToastUtil.showMessage(context, "Share success!");
                        }
                    }
                });

    }

    //----------------------------------
    public static String getRoleName(String roleIdx){
        // Each lookup builds a new map first, so every call pays for a full map build. Keys not in
        // the map return null.
        return getRoleMap().get(roleIdx);
    }

    public static String getRoleNames(String roleIdx){
        // Same codes as getRoleName, but with the plural display names from getRoleMaps.
        return getRoleMaps().get(roleIdx);
    }

    public static String getRoleNameNos(String roleIdx){
        // Same codes again, with the singular names from getRoleMapNoS.
        return getRoleMapNoS().get(roleIdx);
    }

    public static Drawable getRoleDrawable(Context context,String roleIdx){
        // Loads all seven drawables to return one. Key 0 gives the selection icon rather than a
        // role icon.
        return getRoleBitmap(context).get(roleIdx);
    }

    public static String getCamp(String roleIdx){
        // The String overload reads from the no-argument getCamp map, which holds winning-side
        // labels keyed 0 to 3, not roles.
        return getCamp().get(roleIdx);
    }

    /**
     * Upper-case role labels keyed by the role codes; key 0 means no role.
     */
    public static HashMap<String,String> getRoleMap(){
        HashMap<String,String> rMap=new HashMap<>();
        rMap.put("0","none");
        rMap.put("1","VILLAGER");
        rMap.put("2","WOLF");
        rMap.put("3","WITCH");
        rMap.put("4","SEER");
        rMap.put("5","HUNTER");
        rMap.put("6","CUPID");
        return rMap;
    }

    /**
     * Plural-form labels for the same keys as getRoleMap.
     */
    public static HashMap<String,String> getRoleMaps(){
        HashMap<String,String> rMap=new HashMap<>();
        rMap.put("0","none");
        rMap.put("1","Villagers");
        rMap.put("2","Werewolves");
        rMap.put("3","Witche");
        rMap.put("4","Seer");
        rMap.put("5","Hunter");
        rMap.put("6","Cupid");
        return rMap;
    }

    /**
     * Singular labels for the same keys as getRoleMap.
     */
    public static HashMap<String,String> getRoleMapNoS(){
        HashMap<String,String> rMap=new HashMap<>();
        rMap.put("0","none");
        rMap.put("1","Villager");
        rMap.put("2","Werewolf");
        rMap.put("3","Witch");
        rMap.put("4","Seer");
        rMap.put("5","Hunter");
        rMap.put("6","Cupid");
        return rMap;
    }


    /**
     * Winner codes: 0 none, 1 human side, 2 wolf side, 3 lovers.
     */
    public static HashMap<String,String> getCamp(){
        //人类胜利,狼人胜利,情侣胜利
        HashMap<String,String> rMap=new HashMap<>();
        rMap.put("0","NONE WIN");//没有胜利
        rMap.put("1","HUMAN WIN");
        rMap.put("2","WOLF WIN");
        rMap.put("3","LOVER WIN");
        return rMap;
    }

    public static HashMap<String, Drawable> getRoleBitmap(Context context){
        HashMap<String,Drawable> rMap=new HashMap<>();
        // Every call loads these through the context's resources, so context must be non-null.
        rMap.put("0",context.getResources().getDrawable(R.mipmap.game_select));
        rMap.put("1",context.getResources().getDrawable(R.mipmap.icon_villager_s));
        rMap.put("2",context.getResources().getDrawable(R.mipmap.icon_werewolf_s));
        rMap.put("3",context.getResources().getDrawable(R.mipmap.icon_witch_s));
        rMap.put("4",context.getResources().getDrawable(R.mipmap.icon_seer_s));
        rMap.put("5",context.getResources().getDrawable(R.mipmap.icon_huntsman_s));
        rMap.put("6",context.getResources().getDrawable(R.mipmap.icon_cupid_s));
        return rMap;
    }
    //死亡原因
    public static HashMap<String,String> getDeadMap(){
        // Keys are the decimal form of the DIEBY values, plus 5 for wolf and poison together. A
        // lookup needs exactly that string, so "05" or a padded value misses.
        HashMap<String,String> rMap=new HashMap<>();
        rMap.put("0","(unknown)");
        rMap.put("1","(killed by Werewolf)");
        rMap.put("2","(voted out)");
        rMap.put("4","(poisoned by Witch)");
        rMap.put("5","(poisoned by Witch & killed by Werewolf)");
        rMap.put("8","(shot by Hunter)");
        rMap.put("16","(dead with lover)");
        rMap.put("32","(left)");
        return rMap;
    }
    public static String getDeadBy(String dIdx){
        // Returns null for any cause code without an entry, such as a combination other than 5.
        return getDeadMap().get(dIdx);
    }

    public static void setBaseUrl(String url) {
        // Replaces baseUrl for every later reader, since the field is shared static state; url is
        // not checked.
        GameConfig.baseUrl=url;
    }
}
