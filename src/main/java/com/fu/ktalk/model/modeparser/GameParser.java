/*
 * Routes a raw game command to the matching ProInfoParser method by testing the text for a quoted
 * cmd value. It returns the parsed GameCmd, or null when no branch matches.
 */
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
	 * Branches are tried top to bottom and the first hit wins. The closing quote in each pattern
	 * keeps cmd="runVote" from matching cmd="runVoted" and cmd="vote" from matching cmd="voted".
	 * mess must not be null.
	 */
	public static GameCmd getPre(String mess){
		GameCmd cmd = null;
		if (mess.contains("cmd=\"prep\"")) {
			cmd = ProInfoParser.getPreInfo(mess);
		}else if (mess.contains("cmd=\"confirm\"")) {
			cmd = ProInfoParser.getRole(mess);
		}else if (mess.contains("cmd=\"lover\"")) {
			cmd = ProInfoParser.getLover(mess);
		}else if (mess.contains("cmd=\"dying\"")) {
			// dying and dead share getDieStatus.
			cmd = ProInfoParser.getDieStatus(mess);
		}else if (mess.contains("cmd=\"dead\"")) {  	
			cmd = ProInfoParser.getDieStatus(mess);
		}else if (mess.contains("cmd=\"result\"")) {
			cmd = ProInfoParser.getResult(mess);
		}else if (mess.contains("cmd=\"action\"")) {
			cmd = ProInfoParser.getAction(mess);
		}else if (mess.contains("cmd=\"voted\"")) {
			cmd = ProInfoParser.getVoted(mess,"voted");
		}else if (mess.contains("cmd=\"runVoted\"")) {		//竞选
			cmd = ProInfoParser.getVoted(mess,"runVoted");
		}else if(mess.contains("cmd=\"runVote\"")){
			cmd = ProInfoParser.getRunVoted(mess);
		}else if(mess.contains("cmd=\"runJoin\"")){
			cmd = ProInfoParser.getRunJoinResult(mess);
		}else if(mess.contains("cmd=\"handover\"")){
			cmd = ProInfoParser.getHandOverResult(mess);
		}else if(mess.contains("cmd=\"transfer\"")){
			cmd = ProInfoParser.getRunTransResult(mess);
		}else if (mess.contains("cmd=\"start\"")) { 
			cmd = ProInfoParser.getStart(mess);
		}else if (mess.contains("cmd=\"love\"")) {
			cmd = ProInfoParser.getLoveSel(mess);
		}else if (mess.contains("cmd=\"rescue\"")) {
			cmd = ProInfoParser.getRescue(mess);
		}else if (mess.contains("cmd=\"turn\"")) {
			cmd = ProInfoParser.getNight(mess);
		}else if (mess.contains("cmd=\"vote\"")) {
			// 投票消息不解析，返回null
		}else if (mess.contains("cmd=\"check\"")) {  			// 验人
			cmd = ProInfoParser.getCheckRole(mess);
		}else if (mess.contains("cmd=\"poison\"")) {			// 用毒
			cmd = ProInfoParser.getPoisonResult(mess);
		}else if (mess.contains("cmd=\"mute\"")) {			// 禁言
			cmd = ProInfoParser.getMuteResult(mess);
		}else if (mess.contains("cmd=\"sellRole\"")) {		//出售身世
			cmd = ProInfoParser.getSellRole(mess);
		}else if (mess.contains("cmd=\"sync\"")) {			// 同步
			cmd = ProInfoParser.getSyn(mess);
		}else if (mess.contains("ownerPosition")) {			// 房间信息 ownerPosition
			cmd = ProInfoParser.getRoomInfo(mess);
		}else if (mess.contains("cmd=\"kill\"")) {			// 狙击结果
			cmd = ProInfoParser.getKillResult(mess);
		}else if (mess.contains("cmd=\"idle\"")) {			// 挂起
			cmd = ProInfoParser.getIdleInfo(mess);
		}else if (mess.contains("cmd=\"endspeak\"")) {		// 结束发言
			cmd = ProInfoParser.getEndResult(mess);
		}
		return cmd;
	}
	
	
}
