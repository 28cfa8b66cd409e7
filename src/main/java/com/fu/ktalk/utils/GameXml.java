/*
 * Builds the XML command strings sent for each game move, plus helpers that decode a numeric lock
 * value and post a user report. Every builder concatenates a game element whose cmd attribute
 * names the move and whose position attribute is the acting seat. Moves with a target add a nested
 * player element carrying the target's position. Arguments are inserted as given, with no escaping
 * or validation. getLocks and getLockMap read the same decimal string as a bit set, lowest bit
 * first.
 */
package com.fu.ktalk.utils;

import android.util.Log;

import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.viewes.MOK;

import java.util.HashMap;

public class GameXml {

    /**
     * Example: startGame(2) yields <game cmd="start" position="2" />.
     */
    public static String startGame(int position){
        //开始
        String  startxml="<game cmd=\"start\" position=\"";
        startxml+=(position+"\" />");

        return startxml;
    }

    /**
     * prep(1, "1") yields <game cmd="prep" position="1" value="1" />; the value string passes
     * through untouched.
     */
    public static String prep(int position,String prep){
        //准备
        String  prepxml="<game cmd=\"prep\" position=\"";
        prepxml+=(position+"\" ");
        prepxml+="value=\"";
        prepxml+=(prep+"\"");
        prepxml+=" />";

        return prepxml;
    }

    /**
     * Unlike the other target moves, the player element here has an explicit closing tag:
     * kill(3,5) gives <game cmd="kill" position="3"><player position="5"></player></game>.
     */
    public static String kill(int position,int player){
        //狼人刀人
        String  killxml="<game cmd=\"kill\" position=\"";
        killxml+=(position+"\">");
        killxml+="<player position=\"";
        killxml+=(player+"\">");
        killxml+="</player></game>";

        return killxml;
    }

    public static String check(int position,int player){
        //验人
        String  checkxml="<game cmd=\"check\" position=\"";
        checkxml+=(position+"\">");
        checkxml+="<player position=\"";
        checkxml+=(player+"\" />");
        checkxml+="</game>";
        return checkxml;
    }

    public static String buyRole(int pos,String role){
        //买身份
        String  buyxml="<game cmd=\"buyRole\" position=\"";
        buyxml+=(pos+"\" ");
        buyxml+="role=\"";
        buyxml+=(role+"\" />");

        return buyxml;
    }

    /**
     * Carries two player elements, one per lover, in the order the arguments are given.
     */
    public static String selLover(String pos,String lvOne,String lvTwo){
        //连人
        String  selLover="<game cmd=\"love\" position=\"";
        selLover+=(pos+"\">");
        selLover+="<player position=\"";
        selLover+=(lvOne+"\" />");
        selLover+="<player position=\"";
        selLover+=(lvTwo+"\" />");
        selLover+="</game>";

        return selLover;
    }

    /**
     * The choice travels as a value attribute rather than as a player element.
     */
    public static String rescue(int pos,String rescue){
        //救人
        String  rescuexml="<game cmd=\"rescue\" position=\"";
        rescuexml+=(pos+"\" ");
        rescuexml+="value=\"";
        rescuexml+=(rescue+"\" ");
        rescuexml+="/>";
        return rescuexml;
    }

    public static String poison(int pos,int poison){
        //毒人
        String  poisonxml="<game cmd=\"poison\" position=\"";
        poisonxml+=(pos+"\">");
        poisonxml+="<player position=\"";
        poisonxml+=(poison+"\" />");
        poisonxml+="</game>";

        return poisonxml;
    }

    public static String beatBack(int pos,int beat){
        //反人
        String  beatxml="<game cmd=\"beatback\" position=\"";
        beatxml+=(pos+"\">");
        beatxml+="<player position=\"";
        beatxml+=(beat+"\" />");
        beatxml+="</game>";

        return beatxml;
    }

    public static String vote(int pos,int vote){
        //投票
        String  votexml="<game cmd=\"vote\" position=\"";
        votexml+=(pos+"\">");
        votexml+="<player position=\"";
        votexml+=(vote+"\" />");
        votexml+="</game>";

        return votexml;
    }

    /**
     * Joining and leaving the sheriff race both use cmd runJoin; only value differs, 1 here and 0
     * in runExit.
     */
    public static String runJoin(String pos){
        //警长竞选进入
        String  runxml="<game cmd=\"runJoin\" position=\"";
        runxml+=(pos+"\" ");
        runxml+="value=\"1\" />";

        return runxml;
    }

    public static String runExit(String pos){
        //警长竞选退出
        String  extxml="<game cmd=\"runJoin\" position=\"";
        extxml+=(pos+"\" ");
        extxml+="value=\"0\" />";

        return extxml;
    }

    public static String runVote(String pos,String vpos){
        //警长投票
        String  voxml="<game cmd=\"runVote\" position=\"";
        voxml+=(pos+"\">");
        voxml+="<player position=\"";
        voxml+=(vpos+"\" />");
        voxml+="</game>";

        return voxml;
    }

    public static String handOver(String pos,String vpos){
        //移交警徽
        String  xml="<game cmd=\"handover\" position=\"";
        xml+=(pos+"\">");
        xml+="<player position=\"";
        xml+=(vpos+"\" />");
        xml+="</game>";

        return xml;
    }

    public static String mute(int pos,String mute){
        //禁言
        String  muteml="<game cmd=\"mute\" position=\"";
        muteml+=(pos+"\" ");
        muteml+="value=\"";
        muteml+=(mute+"\"");
        muteml+=" />";

        return muteml;
    }

    /**
     * value is fixed at 1, so the message only signals that the speech ended.
     */
    public static String endSpeak(int pos){
        //发完言
        String endxml="<game cmd=\"endspeak\" position=\"";
        endxml+=(pos+"\" value=\"1\" />");

        return endxml;
    }

    /**
     * Requests a state sync and carries nothing but the seat position.
     */
    public static String gameSyn(String pos){
        //重连
        String  synxml="<game cmd=\"sync\" position=\"";
        synxml+=(pos+"\" />");

        return synxml;
    }

    /**
     * Turns a decimal string into its bits, least significant first. For example, "6" is binary
     * 110, reversed to chars '0','1','1', so index i is bit i. The array is only as long as the
     * highest set bit, so callers must check its length before indexing. "0" gives a single '0',
     * and non-numeric text throws NumberFormatException.
     */
    public static char[] getLocks(String locks){
        int lockInt=Integer.valueOf(locks);
        StringBuilder sbr=new StringBuilder(Integer.toBinaryString(lockInt));//二进制转换
        return sbr.reverse().toString().toCharArray();
    }

    public static HashMap<Integer,Boolean> getLockMap(String locks){
        int status=Integer.valueOf(locks);
        HashMap<Integer,Boolean> lockStatusHashMap=new HashMap<>();
        // Always records nine entries, bits 0 to 8, and ignores higher bits. For "6", keys 1 and 2
        // are true and the rest false.
        for(int i=0;i<9;i++){
            lockStatusHashMap.put(i,getBit(status,i));
        }
        for (int x:lockStatusHashMap.keySet()) {
            Log.d("main,l",String.valueOf(lockStatusHashMap.get(x)));
        }
        return lockStatusHashMap;
    }

    /**
     * 查询是否存在某个值(从右往左)
     * getBit(17, 4); // 返回true
     * getBit(17, 2); // 返回false
     *
     * @param num num 被检测的数值
     * @param i i 检测位，可以是0~31表示int类型的不同bit位
     * @return 返回num的第i位是0还是1
     */
    private static boolean getBit(int num, int i) {
        return ((num & (1 << i)) != 0);
    }

    /**
     * Posts a report form to GameConfig.REPORT. The reporter's uKlos goes in token and uPass in
     * from_user, with the target id and reason as given. No result is returned to the caller.
     */
    public static void postReport(UserModel report,String reportedId,String reason){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", report.uKlos);
        map.put("from_user", report.uPass);
        map.put("target_user", reportedId);
        map.put("content", reason

        );
        MOK.getOKH().postResult(GameConfig.REPORT, map);
    }
}
