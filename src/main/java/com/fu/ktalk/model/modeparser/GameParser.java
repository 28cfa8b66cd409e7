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
		if (mess.contains("cmd=\"prep\"")) {
			cmperf = ProInfoParser.getPreInfo(mess);
		}else if (mess.contains("cmd=\"confirm\"")) {
			cmperf = ProInfoParser.getRole(mess);
		}else if (mess.contains("cmd=\"lover\"")) {
			cmperf = ProInfoParser.getLover(mess);
		}else if (mess.contains("cmd=\"dying\"")) {
			// dying and dead share one parser.
			cmperf = ProInfoParser.getDieStatus(mess);
		}else if (mess.contains("cmd=\"dead\"")) {  	
			cmperf = ProInfoParser.getDieStatus(mess);
		}else if (mess.contains("cmd=\"result\"")) {
			cmperf = ProInfoParser.getResult(mess);
		}else if (mess.contains("cmd=\"action\"")) {
			cmperf = ProInfoParser.getAction(mess);
		}else if (mess.contains("cmd=\"voted\"")) {
			cmperf = ProInfoParser.getVoted(mess,"voted");
		}else if (mess.contains("cmd=\"runVoted\"")) {		//竞选
			cmperf = ProInfoParser.getVoted(mess,"runVoted");
		}else if(mess.contains("cmd=\"runVote\"")){
			cmperf = ProInfoParser.getRunVoted(mess);
		}else if(mess.contains("cmd=\"runJoin\"")){
			cmperf = ProInfoParser.getRunJoinResult(mess);
		}else if(mess.contains("cmd=\"handover\"")){
			cmperf = ProInfoParser.getHandOverResult(mess);
		}else if(mess.contains("cmd=\"transfer\"")){
			cmperf = ProInfoParser.getRunTransResult(mess);
		}else if (mess.contains("cmd=\"start\"")) { 
			cmperf = ProInfoParser.getStart(mess);
		}else if (mess.contains("cmd=\"love\"")) {
			cmperf = ProInfoParser.getLoveSel(mess);
		}else if (mess.contains("cmd=\"rescue\"")) {
			cmperf = ProInfoParser.getRescue(mess);
		}else if (mess.contains("cmd=\"turn\"")) {
			cmperf = ProInfoParser.getNight(mess);
		}else if (mess.contains("cmd=\"vote\"")) {
			// 投票消息不解析，返回null
		}else if (mess.contains("cmd=\"check\"")) {  			// 验人
			cmperf = ProInfoParser.getCheckRole(mess);
		}else if (mess.contains("cmd=\"poison\"")) {			// 用毒
			cmperf = ProInfoParser.getPoisonResult(mess);
		}else if (mess.contains("cmd=\"mute\"")) {			// 禁言
			cmperf = ProInfoParser.getMuteResult(mess);
		}else if (mess.contains("cmd=\"sellRole\"")) {		//出售身世
			cmperf = ProInfoParser.getSellRole(mess);
		}else if (mess.contains("cmd=\"sync\"")) {			// 同步
			cmperf = ProInfoParser.getSyn(mess);
		}else if (mess.contains("ownerPosition")) {			// 房间信息 ownerPosition
			cmperf = ProInfoParser.getRoomInfo(mess);
		}else if (mess.contains("cmd=\"kill\"")) {			// 狙击结果
			cmperf = ProInfoParser.getKillResult(mess);
		}else if (mess.contains("cmd=\"idle\"")) {			// 挂起
			cmperf = ProInfoParser.getIdleInfo(mess);
		}else if (mess.contains("cmd=\"endspeak\"")) {		// 结束发言
			cmperf = ProInfoParser.getEndResult(mess);
		}
		return cmperf;
	}
	
	
}
