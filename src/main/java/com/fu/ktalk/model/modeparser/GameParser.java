package com.fu.ktalk.model.modeparser;

import com.fu.ktalk.model.gamemodel.GameCmd;

/**
 * 
 * @file GameParser.java
 * @description 
 * <br>解析游戏指令</br>
 */
public class GameParser {

	/**
	 * The first matching cmd substring wins, so branch order matters. Unmatched messages and
	 * "vote" return null. The closing quote keeps "runVote" from matching "runVoted".
	 */
	public static GameCmd getPre(String mess){
		GameCmd cmperf = null;
		String subStr = mess;
		if (subStr.contains("cmd=\"prep\"")) {
			cmperf = ProInfoParser.getPreInfo(subStr);
		}else if (subStr.contains("cmd=\"confirm\"")) {
			cmperf = ProInfoParser.getRole(subStr);
		}else if (subStr.contains("cmd=\"lover\"")) {
			cmperf = ProInfoParser.getLover(subStr);
		}else if (subStr.contains("cmd=\"dying\"")) {
			// dying and dead share one parser.
			cmperf = ProInfoParser.getDieStatus(subStr);
		}else if (subStr.contains("cmd=\"dead\"")) {  	
			cmperf = ProInfoParser.getDieStatus(subStr);
		}else if (subStr.contains("cmd=\"result\"")) {
			cmperf = ProInfoParser.getResult(subStr);
		}else if (subStr.contains("cmd=\"action\"")) {
			cmperf = ProInfoParser.getAction(subStr);
		}else if (subStr.contains("cmd=\"voted\"")) {
			cmperf = ProInfoParser.getVoted(subStr,"voted");
		}else if (subStr.contains("cmd=\"runVoted\"")) {		//竞选
			cmperf = ProInfoParser.getVoted(subStr,"runVoted");
		}else if(mess.contains("cmd=\"runVote\"")){
			cmperf = ProInfoParser.getRunVoted(subStr);
		}else if(mess.contains("cmd=\"runJoin\"")){
			cmperf = ProInfoParser.getRunJoinResult(subStr);
		}else if(mess.contains("cmd=\"handover\"")){
			cmperf = ProInfoParser.getHandOverResult(subStr);
		}else if(mess.contains("cmd=\"transfer\"")){
			cmperf = ProInfoParser.getRunTransResult(subStr);
		}else if (subStr.contains("cmd=\"start\"")) { 
			cmperf = ProInfoParser.getStart(subStr);
		}else if (subStr.contains("cmd=\"love\"")) {
			cmperf = ProInfoParser.getLoveSel(subStr);
		}else if (subStr.contains("cmd=\"rescue\"")) {
			cmperf = ProInfoParser.getRescue(subStr);
		}else if (subStr.contains("cmd=\"turn\"")) {
			cmperf = ProInfoParser.getNight(subStr);
		}else if (subStr.contains("cmd=\"vote\"")) {
			// 投票消息不解析，返回null
		}else if (subStr.contains("cmd=\"check\"")) {  			// 验人
			cmperf = ProInfoParser.getCheckRole(subStr);
		}else if (subStr.contains("cmd=\"poison\"")) {			// 用毒
			cmperf = ProInfoParser.getPoisonResult(subStr);
		}else if (subStr.contains("cmd=\"mute\"")) {			// 禁言
			cmperf = ProInfoParser.getMuteResult(subStr);
		}else if (subStr.contains("cmd=\"sellRole\"")) {		//出售身世
			cmperf = ProInfoParser.getSellRole(subStr);
		}else if (subStr.contains("cmd=\"sync\"")) {			// 同步
			cmperf = ProInfoParser.getSyn(subStr);
		}else if (subStr.contains("ownerPosition")) {			// 房间信息 ownerPosition
			cmperf = ProInfoParser.getRoomInfo(subStr);
		}else if (subStr.contains("cmd=\"kill\"")) {			// 狙击结果
			cmperf = ProInfoParser.getKillResult(subStr);
		}else if (subStr.contains("cmd=\"idle\"")) {			// 挂起
			cmperf = ProInfoParser.getIdleInfo(subStr);
		}else if (subStr.contains("cmd=\"endspeak\"")) {		// 结束发言
			cmperf = ProInfoParser.getEndResult(subStr);
		}
		return cmperf;
	}
	
	
}
