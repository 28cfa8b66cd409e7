/*
 * Turns game and room events, which arrive as model objects, into readable chat-log text and hands
 * each non-empty result to one registered listener. One instance is created for the whole process
 * from a Context. The public setters each pick a category number and pass the object to a single
 * dispatcher, which branches on the object's runtime type. Some branches only record state for
 * later: role info stores the local player's role, and death notices build up in a list that later
 * rescue reports and daytime summaries read back. So RoleInfo and DieInfo must be dispatched
 * before the messages that depend on them, and setUsers must be called before a "voted" result is
 * formatted.
 */
package com.fu.ktalk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fu.ktalk.R;
import com.fu.ktalk.model.SelfSendMsg;
import com.fu.ktalk.model.gamemodel.ActionInfo;
import com.fu.ktalk.model.gamemodel.CUPGameData;
import com.fu.ktalk.model.gamemodel.CUPLeave;
import com.fu.ktalk.model.gamemodel.CUPMessage;
import com.fu.ktalk.model.gamemodel.CUPRoomAdmin;
import com.fu.ktalk.model.gamemodel.CheckResult;
import com.fu.ktalk.model.gamemodel.DieInfo;
import com.fu.ktalk.model.gamemodel.DisplayMsg;
import com.fu.ktalk.model.gamemodel.GameResult;
import com.fu.ktalk.model.gamemodel.LoveChoose;
import com.fu.ktalk.model.gamemodel.LoveInfo;
import com.fu.ktalk.model.gamemodel.PoisonResult;
import com.fu.ktalk.model.gamemodel.RescueResult;
import com.fu.ktalk.model.gamemodel.RoleInfo;
import com.fu.ktalk.model.gamemodel.RoomLockInfo;
import com.fu.ktalk.model.gamemodel.RoomMessInfo;
import com.fu.ktalk.model.gamemodel.RunJoin;
import com.fu.ktalk.model.gamemodel.RunOver;
import com.fu.ktalk.model.gamemodel.RunTrans;
import com.fu.ktalk.model.gamemodel.StartInfo;
import com.fu.ktalk.model.gamemodel.SynInfo;
import com.fu.ktalk.model.gamemodel.TurnNight;
import com.fu.ktalk.model.gamemodel.VoteResult;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.StringUtils;
import com.fu.ktalk.viewes.PlayerHeadWithSayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GameMessageManager {

	/**
	 * Shared instance, created lazily by getGameMessageManager.
	 */
	private static GameMessageManager gameMessageManager = null;
	/**
	 * Localized "player" prefix, loaded once in the constructor and reused in most message texts.
	 */
	private String player = "";
	/**
	 * Death notices kept in arrival order. The rescue branch and dealDieInfo read them back, and
	 * only releaseRes or clearDieInfos empties the list, so notices from earlier rounds stay until
	 * a caller clears them.
	 */
	private ArrayList<DieInfo> dieInfos = new ArrayList<DieInfo>();
	/**
	 * Only one listener is held; a later addOnFreshUIListener replaces the earlier one.
	 */
	private OnFreshUIListener listener;
	/**
	 * Last RoleInfo dispatched. It stays null until one arrives, so every role-dependent branch
	 * checks it for null first.
	 */
	private RoleInfo roleInfo;
	private static final String TAG = "GameMessageManager";
	private Context context;
	/**
	 * Seat views read by getVoteResult to find seats that did not vote. It is null until setUsers
	 * is called, and that method loops over it directly.
	 */
	private ArrayList<PlayerHeadWithSayView> users;
	/**
	 * The context is kept so localized strings can be looked up while messages are formatted.
	 */
	private GameMessageManager(Context context) {
		this.context = context;
		player = context.getString(R.string.player);
	}

	public void addOnFreshUIListener(OnFreshUIListener listener) {
		this.listener = listener;
	}

	/**
	 * Double-checked locking creates the instance once. Only the context passed on the first call
	 * is used; later arguments are ignored.
	 */
	public static GameMessageManager getGameMessageManager(Context context) {
		if (null == gameMessageManager) {
			synchronized (GameMessageManager.class) {
				if (null == gameMessageManager) {
					gameMessageManager = new GameMessageManager(context);
				}
			}
		}
		return gameMessageManager;
	}

	/**
	 * Both release methods empty the same death list; the listener, role and seat views are left
	 * as they are.
	 */
	public void releaseRes() {
		dieInfos.clear();
	}

	public void clearDieInfos() {
		dieInfos.clear();
	}

	/**
	 * The numbers 4, 3, 5 and 6 passed by these setters end up in DisplayMsg.mType, so the
	 * listener can tell the message categories apart.
	 */
	public void setSystemMsg(Object object) {
		updateMsgList(4, object);
	}

	public void setNoticeMsg(Object object) {
		updateMsgList(3, object);
	}

	public void setOthersMsg(Object object) {
		updateMsgList(5, object);
	}

	/**
	 * The three values are wrapped in a SelfSendMsg so the player's own message goes through the
	 * same dispatcher as every other event.
	 */
	public void setSelfMsg(String msg,int pos,String name) {
		SelfSendMsg selfSendMsg = new SelfSendMsg();
		selfSendMsg.msg = msg;
		selfSendMsg.pos = pos;
		selfSendMsg.name = name;
		updateMsgList(6, selfSendMsg);
	}
	/**
	 * A null object is ignored. Each branch fills one DisplayMsg, and the listener is called only
	 * when mess ends up non-empty. Branches that leave mess unset therefore emit nothing:
	 * RoleInfo, CUPGameData, StartInfo, a rescue that matches nothing, and an action code other
	 * than 8.
	 */
	private void updateMsgList(int msgType, Object object) {
		if (null != object) {
			DisplayMsg displayMsg = new DisplayMsg();
			if (object instanceof CUPMessage) {
				CUPMessage cup = ((CUPMessage) object);
				displayMsg.mType = msgType;
				// Produces the player prefix, the seat label in brackets, the optional name, then
				// the localized "entered" text.
				String mess = player + "[" + StringUtils.showPlayerPos(cup.position) + "] ";
				if (!TextUtils.isEmpty(cup.name)) {
					mess += cup.name;
				}
				mess += context.getString(R.string.x_enter);
				displayMsg.mess = mess;
				// The stored position is one more than the incoming seat index; for example, seat
				// 0 is sent as 1.
				displayMsg.position = cup.position + 1;
				displayMsg.name = cup.name;
			} else if (object instanceof CUPLeave) {
				CUPLeave leave = (CUPLeave) object;
				displayMsg.mType = msgType;
				String mess = player + "[" + StringUtils.showPlayerPos(leave.pos) + "] ";
				if (!TextUtils.isEmpty(leave.name)) {
					mess += leave.name;
				}
				mess += context.getString(R.string.x_leave);
				displayMsg.mess = mess;
				displayMsg.position = leave.pos + 1;
				displayMsg.name = leave.name;
			} else if (object instanceof RoomLockInfo) {
				RoomLockInfo roomLockInfo = (RoomLockInfo) object;
				displayMsg.mType = msgType;
				// A lockStatus other than "openpos" or "closepos" leaves mess unset, so no message
				// is sent.
				if (roomLockInfo.lockStatus.equals("openpos")) {
					displayMsg.mess = "Seat [" + StringUtils.showPlayerPos(roomLockInfo.position) + "] has been opened";
				} else if (roomLockInfo.lockStatus.equals("closepos")) {
					displayMsg.mess = "Seat [" + StringUtils.showPlayerPos(roomLockInfo.position) + "] has been closed";
				}
			} else if (object instanceof RoomMessInfo) {
				RoomMessInfo ri = (RoomMessInfo) object;
				displayMsg.mess = ri.content;
				displayMsg.mType = msgType;
				displayMsg.position = ri.pos + 1;
				displayMsg.name = ri.name;
			} else if (object instanceof RescueResult) {
				RescueResult rescueResult = (RescueResult) object;
				displayMsg.mType = msgType;
				// Runs only when the rescue result is "1". It scans earlier dying notices for
				// people whose deadby is "1", and only when the local role is "3". A value of "0"
				// or "1" chooses which localized line is added. The builder is shared across all
				// dying notices, so the last assignment of mess holds every line collected.
				if (rescueResult.result.equals("1")) {
					StringBuilder builder = new StringBuilder();
					for (DieInfo dieInfo : dieInfos) {
						if (null != dieInfo && "dying".equalsIgnoreCase(dieInfo.status)) {
							for (DieInfo.Person p : dieInfo.pList) {
								if (!TextUtils.isEmpty(p.deadby) && p.deadby.equals("1") && null != roleInfo && roleInfo.role.equals("3")) {
									if(rescueResult.value.equals("0")){
										builder.append(context.getString(R.string.player)).append("[").append(StringUtils.showPlayerPos(p.position)).append("]").append(context.getString(R.string.saved_not));
									}else if(rescueResult.value.equals("1")){
										builder.append(context.getString(R.string.player)).append("[").append(StringUtils.showPlayerPos(p.position)).append("]").append(context.getString(R.string.saved_you));
									}
								}
							}
							displayMsg.mType = msgType;
							displayMsg.mess = builder.toString();
						}
					}
				}
			} else if (object instanceof RoleInfo) {
				// The role is only stored for later branches; mess stays empty, so nothing is
				// shown.
				roleInfo = (RoleInfo) object;
			} else if (object instanceof PoisonResult) {
				PoisonResult poisonResult = (PoisonResult) object;
				displayMsg.mType = msgType;
				// Only a result of "1" produces text.
				if (poisonResult.result.equals("1")) {
					displayMsg.mess = context.getString(R.string.poisoned_you) + "[" + StringUtils.showPlayerPos(poisonResult.position) + "]";
				}
			} else if (object instanceof VoteResult) {
				VoteResult voteResult = (VoteResult) object;
				displayMsg.mType = msgType;
				// The cmd value chooses the formatter; any other cmd leaves mess unset.
				if ("voted".equals(voteResult.cmd)) {
					displayMsg.mess = getVoteResult(voteResult);
				} else if ("runVoted".equals(voteResult.cmd)) {
					displayMsg.mess = getRunVoteResult(voteResult);
				}
			} else if (object instanceof GameResult) {
				GameResult gr = (GameResult) object;
				ArrayList<GameResult.Player> grp = gr.pList;
				StringBuilder builder = new StringBuilder();
				// A camp code not listed here adds no headline, but the player list is still
				// built.
				switch (gr.camp) {
					case "0":// 平局
						builder.append(context.getString(R.string.game_over)).append("\n");
						break;
					case "1":// 好人获胜
						builder.append(context.getString(R.string.victory_v)).append("\n");
						break;
					case "2":// 狼人获胜
						builder.append(context.getString(R.string.victory_w)).append("\n");
						break;
					case "3":// 情侣获胜
						builder.append(context.getString(R.string.victory_l)).append("\n");
						break;
				}
				// Each player gets one line. An alive value of "1" shows survived; otherwise an
				// online value of "0" shows left; otherwise the death cause is looked up from
				// deadby.
				Iterator<GameResult.Player> iterator = grp.iterator();
				while (iterator.hasNext()) {
					GameResult.Player player = iterator.next();
					builder.append(context.getString(R.string.player)).append("[").append(StringUtils.showPlayerPos(player.pos)).append("]: ").append(GameConfig.getRoleNameNos(player.role));
					if (null != player.alive && player.alive.equals("1")) {
						builder.append("(survived)").append("\n");
					} else if (null != player.online && player.online.equals("0")) {
						builder.append("(left)").append("\n");
					}else {
						builder.append(GameConfig.getDeadBy(player.deadby)).append("\n");
					}
				}
				displayMsg.mType = msgType;
				// Removes the newline left after the last player line.
				if(builder.toString().endsWith("\n")){
					displayMsg.mess = builder.toString().substring(0, builder.toString().length() - "\n".length());
				}else{
					displayMsg.mess = builder.toString();
				}
			} else if (object instanceof DieInfo) {
				DieInfo dieInfo = (DieInfo) object;
				// Every DieInfo is stored, even one with an empty list, so the rescue branch and
				// dealDieInfo can see it later.
				dieInfos.add(dieInfo);
				if (null != dieInfo.pList && dieInfo.pList.size() > 0) {
					StringBuilder builder = new StringBuilder();
					// A "dying" notice lists attacked seats only when the local role is "2" and
					// the cause is "1". A "dead" notice produces text for causes "8", "1", "2" and
					// "16", and any other cause adds nothing.
					if ("dying".equalsIgnoreCase(dieInfo.status)) {
						Iterator<DieInfo.Person> iterator = dieInfo.pList.iterator();
						while (iterator.hasNext()) {
							DieInfo.Person p = iterator.next();
							if (!TextUtils.isEmpty(p.deadby) && p.deadby.equals("1") && null != roleInfo && roleInfo.role.equals("2")) {
								builder.append(context.getString(R.string.attack)).append("[").append(StringUtils.showPlayerPos(p.position)).append("]");
							}
						}
					} else if ("dead".equalsIgnoreCase(dieInfo.status)) {
						Iterator<DieInfo.Person> iterator = dieInfo.pList.iterator();
						while (iterator.hasNext()) {
							DieInfo.Person p = iterator.next();
							if (!TextUtils.isEmpty(p.deadby)) {
								switch (p.deadby) {
									case "8":
										// Cause "8" shows the hunter's own-kill wording when the
										// local role is "5"; other roles see the shot player
										// announced.
										if (null != roleInfo && roleInfo.role.equals("5")) {
											builder.append(context.getString(R.string.hunter_kill)).append("[").append(StringUtils.showPlayerPos(p.position)).append("]");
										} else {
											builder.append(player).append("[").append(StringUtils.showPlayerPos(p.position)).append("]");
											builder.append(context.getString(R.string.hunter_killed));
										}
										break;
									case "1":
										if (null != roleInfo && roleInfo.role.equals("2")) {
											builder.append(context.getString(R.string.attack)).append("[").append(StringUtils.showPlayerPos(p.position)).append("]");
										} else {
											if (!TextUtils.isEmpty(p.role) && p.role.equals("5")) {
												builder.append(context.getString(R.string.player)).append("[").append((p.position + 1)).append("]").append(context.getString(R.string.hunter_skill));
											} else {
												builder.append(player).append("[").append(StringUtils.showPlayerPos(p.position)).append("]");
												// Only this case ends its text with a newline; the
												// other cases run straight on.
												builder.append(context.getString(R.string.last_night_die)).append("\n");
											}
										}
										break;
									case "2":
										if (!TextUtils.isEmpty(p.role) && p.role.equals("5")) {
											builder.append(context.getString(R.string.player)).append("[").append(StringUtils.showPlayerPos(p.position)).append("]").append(context.getString(R.string.hunter_skill));// 猎人可以开枪
										}
										break;
									case "16":
										builder.append(context.getString(R.string.player)).append(" [").append(StringUtils.showPlayerPos(p.position)).append("] ").append(context.getString(R.string.dead_lover));
										break;
								}
							}
						}
					}
					displayMsg.mType = msgType;
					displayMsg.mess = builder.toString();
				}
			} else if (object instanceof CUPRoomAdmin) {
				CUPRoomAdmin admin = ((CUPRoomAdmin) object);
				displayMsg.mType = msgType;
				displayMsg.mess = player + "[" + StringUtils.showPlayerPos(admin.pos) + "] has become Host";
			} else if (object instanceof SelfSendMsg) {
				SelfSendMsg selfSendMsg = (SelfSendMsg) object;
				displayMsg.mType = msgType;
				displayMsg.mess = selfSendMsg.msg;
				displayMsg.name = selfSendMsg.name;
				displayMsg.position = selfSendMsg.pos +1;
			} else if (object instanceof CUPGameData) {
				LogUtil.d(TAG, "==CUPGameData=");
			} else if (object instanceof TurnNight) {
					TurnNight tn = (TurnNight) object;
					displayMsg.mType = msgType;
					// An empty night value counts as 0. Night 1 shows the night announcement, and
					// any other value shows the daytime death summary from dealDieInfo. A value
					// that is not a number makes Integer.valueOf throw NumberFormatException.
					int night = Integer.valueOf(TextUtils.isEmpty(tn.night) ? "0" : tn.night);
					if (night == 1) {
						displayMsg.mess = ("Night " + tn.day + context.getString(R.string.night_x));
					} else {
						displayMsg.mess = dealDieInfo(tn);
					}
			} else if (object instanceof StartInfo) {

			} else if (object instanceof SynInfo) {
				SynInfo synInfo = (SynInfo) object;
				displayMsg.mType = msgType;
				if (synInfo.roles != null && synInfo.roles.size() > 0) {
					String text = context.getString(R.string.game_start);
					Iterator<SynInfo.SynRole> iterator = synInfo.roles.iterator();
					while (iterator.hasNext()) {
						SynInfo.SynRole si = iterator.next();
						if (null != si) {
							text += (si.count + " " + GameConfig.getRoleNames(si.id) + ",  ");
						}
					}
					// Each role adds "count name,  ". trim() drops the two trailing spaces and the
					// extra -1 drops the comma. For example, a text of length 20 ending in ",  "
					// has a trimmed length of 18, so substring(0, 17) keeps everything before the
					// comma.
					displayMsg.mess = text.substring(0, text.trim().length() - 1);
				}
			} else if (object instanceof CheckResult) {
				CheckResult checkResult = (CheckResult) object;
				displayMsg.mType = msgType;
				displayMsg.mess = context.getString(R.string.checked) + "[" + StringUtils.showPlayerPos(checkResult.position) + "]\n" + context.getString(R.string.check_result) + (GameConfig.getRoleNameNos(checkResult.role));
			} else if (object instanceof LoveChoose) {
				LoveChoose loveChoose = (LoveChoose) object;
				displayMsg.mType = msgType;
				String text = context.getString(R.string.love_round1);
				// Seat labels are added only when the result is "1" and the list is present;
				// otherwise only the opening text is shown.
				if (null != loveChoose.list && loveChoose.result.equals("1")) {
					Iterator<LoveChoose.LoveP> iterator = loveChoose.list.iterator();
					while (iterator.hasNext()) {
						LoveChoose.LoveP lp = iterator.next();
						text += ("[" + StringUtils.showPlayerPos(lp.postion) + "]");
					}
					text += context.getString(R.string.love_round2);
				}
				displayMsg.mess = text;
			} else if (object instanceof LoveInfo) {
				LoveInfo loveInfo = (LoveInfo) object;
				displayMsg.mType = msgType;
				String text = context.getString(R.string.loved_round1);
				if (null != loveInfo.lvList) {
					Iterator<LoveInfo.LoverPlayer> iterator = loveInfo.lvList.iterator();
					while (iterator.hasNext()) {
						LoveInfo.LoverPlayer lp = iterator.next();
						// The player's own seat is skipped, so only the partner's seat appears.
						if (lp.position != loveInfo.selfPos) {
							text += (StringUtils.showPlayerPos(lp.position));
						}
					}
					text += context.getString(R.string.loved_round2);
				}
				displayMsg.mess = text;
			} else if (object instanceof ActionInfo) {
				ActionInfo ai = (ActionInfo) object;
				displayMsg.mType = msgType;
				String text = "";
				// Only action code 8 has text; any other code leaves mess empty, so nothing is
				// shown. A non-numeric action makes Integer.valueOf throw NumberFormatException.
				int actionType = Integer.valueOf(ai.action);
				switch (actionType) {
					case 8:
						text = context.getString(R.string.sheriff_begins);
						break;
				}
				displayMsg.mess = text;
			}else if(object instanceof RunTrans){
				RunTrans runTrans = (RunTrans) object;
				displayMsg.mType = msgType;
				String text = "";
				// A negative pos leaves the text empty, so nothing is shown.
				if(runTrans.pos >= 0){
					text = context.getString(R.string.player)+"["+StringUtils.showPlayerPos(runTrans.pos)+context.getString(R.string.sheriff_vote);
				}
				displayMsg.mess = text;
			}else if(object instanceof RunOver){
				RunOver runOver = (RunOver) object;
				displayMsg.mType = msgType;
				// Only a result of 0 produces text.
				if(runOver.result == 0){
					displayMsg.mess = context.getString(R.string.sheriff_no);
				}
			}else if(object instanceof RunJoin){
				RunJoin runJoin = (RunJoin) object;
				displayMsg.mType = msgType;
				String text = "";
				// Text is produced only when result is 1; a value of 1 means joined and 0 means
				// quit.
				if(runJoin.result == 1){
					if(runJoin.value== 1){
						text = context.getString(R.string.player)+"["+StringUtils.showPlayerPos(runJoin.pos)+"]"+context.getString(R.string.join_contest_msg);
					}else if(runJoin.value==0){
						text = context.getString(R.string.player)+"["+StringUtils.showPlayerPos(runJoin.pos)+"]"+context.getString(R.string.quit_contest_msg);
					}
				}
				displayMsg.mess = text;
			}

			// Empty or null text is never sent, and without a listener the message is dropped.
			if (null != listener && !TextUtils.isEmpty(displayMsg.mess)) {
				listener.onFresh(displayMsg);
			}
		}
	}

	/**
	 * Builds the morning summary from the stored notices. The loop below only logs them. Starting
	 * from "daytime + player", it appends "[seat]," for each person in a "dead" notice whose night
	 * is 1, where an empty night counts as 1. If anything was appended, the builder is longer than
	 * that prefix: the trailing comma is dropped and the "died last night" text is added, for
	 * example prefix + "[3],[5]" + died text. Otherwise the result is the safe-night message.
	 */
	private String dealDieInfo(TurnNight tn) {
		StringBuilder builder = new StringBuilder();
		for (DieInfo di : dieInfos) {
			LogUtil.d(TAG,di.toString() + "  time2=>" + System.currentTimeMillis());
		}
		if (dieInfos.size() > 0) {
			String dayTime = context.getString(R.string.daytime);
			// This local copy of the "player" string hides the field of the same name.
			String player = context.getString(R.string.player);
			builder.append(dayTime).append(player);
			for (DieInfo dieInfo : dieInfos) {
				int n = Integer.valueOf(TextUtils.isEmpty(dieInfo.night) ? "1" : dieInfo.night);
				if (dieInfo.pList.size() > 0) {
					if (n == 1 && "dead".equalsIgnoreCase(dieInfo.status)) {
						for (DieInfo.Person p : dieInfo.pList) {
							builder.append("[").append(StringUtils.showPlayerPos(p.position)).append("],");
						}
					}
				}
			}
			if (builder.length() != (dayTime.length() + player.length())) {
				builder = new StringBuilder(builder.substring(0, builder.length() - 1) + context.getString(R.string.last_night_die));
			} else {
				builder.replace(0, builder.length(), "");
				builder.append(context.getString(R.string.daytime)).append(context.getString(R.string.last_night_safe));
			}

		} else {
			builder.append(context.getString(R.string.daytime)).append(context.getString(R.string.last_night_safe));
		}
		return builder.toString().trim();
	}

	/**
	 * Groups voters by the seat they voted for. The key is "[votePos+1]" and the value is a list
	 * of voter labels. Each voter's position+1 is recorded in positionList. Entries with a
	 * negative position add their votePos to quitText instead.
	 */
	private String getVoteResult(VoteResult voteResult) {
		String text = "";
		if (null != voteResult) {
			StringBuilder builder = new StringBuilder();
			HashMap<String, String> map = new HashMap<String, String>();
			ArrayList<VoteResult.Vote> votes = voteResult.votes;
			ArrayList<Integer> positionList = new ArrayList<>();
			ArrayList<Integer> allPosition = new ArrayList<>();
			String quitText = "";
			for (VoteResult.Vote v : votes) {
				if (v.position >= 0) {
					positionList.add(v.position + 1);
					String key = "[" + String.valueOf(v.votePos + 1) + "]";
					if (map.containsKey(key)) {
						String va = map.get(key);
						map.put(key, (va + ",[" + StringUtils.showPlayerPos(v.position) + "]"));
					} else {
						map.put(key, ("[" + StringUtils.showPlayerPos(v.position) + "]"));
					}
				} else {
					positionList.add(v.position + 1);
					quitText += ("[" + StringUtils.showPlayerPos(v.votePos) + "],");
				}
			}
			// Collects every seat whose view is not dead, locked or empty, using the seat number
			// shown on the head view. Removing the voters leaves the seats that abstained. For
			// example, with live seats 1 to 4 and votes from positions 0 and 1, positionList holds
			// 1 and 2, so seats 3 and 4 are listed as abstaining.
			for (PlayerHeadWithSayView seatView: users){
				if (!seatView.headView.deaded && !seatView.headView.locked && !seatView.headView.showEmpty){
					allPosition.add(Integer.valueOf(seatView.headView.getNubText()));
				}
			}
			/* 刨除投票的 留下剩下的座位 即为 弃票 */
			allPosition.removeAll(positionList);
			// Targets come from a HashMap, so the order of these lines is not fixed.
			for (String key : map.keySet()) {
				String val = map.get(key);
				builder.append(player).append(val).append(context.getString(R.string.vote_for)).append(key).append("\n");
			}
			// Entries with a negative position are shown as voting for the final target, and only
			// when a target was chosen.
			if (!TextUtils.isEmpty(quitText) && quitText.length() > 1 && voteResult.target.position >= 0) {
				builder.append(player).append(quitText.substring(0, quitText.length() - 1)).append(context.getString(R.string.vote_for)).append("[").append(StringUtils.showPlayerPos(voteResult.target.position)).append("]").append("\n");
			}
			if (allPosition.size() > 0) {
				String quitVotePos = "";
				for (int seat: allPosition) {
					quitVotePos += ("[" + seat + "],");
				}
				builder.append(player).append(quitVotePos.substring(0, quitVotePos.length() - 1)).append(context.getString(R.string.vote_quit)).append("\n");
			}
			// A negative target position means no one was voted out.
			if(voteResult.target.position >= 0){
				builder.append(context.getString(R.string.result)).append(player).append("[").append(StringUtils.showPlayerPos(voteResult.target.position)).append("]").append(context.getString(R.string.result_x));
			}else{
				builder.append(context.getString(R.string.result)).append(context.getString(R.string.result_no));
			}
			text = builder.toString();
		}
		return text;
	}

	/**
	 * Same grouping as getVoteResult, but no seat views are read. Abstainers are the vote entries
	 * with a negative position, and they are listed first.
	 */
	private String getRunVoteResult(VoteResult voteResult) {
		String text = "";
		if (null != voteResult) {
			StringBuilder builder = new StringBuilder();
			HashMap<String, String> map = new HashMap<String, String>();
			ArrayList<VoteResult.Vote> votes = voteResult.votes;
			ArrayList<Integer> positionList = new ArrayList<>();
			String quitText = "";
			for (VoteResult.Vote v : votes) {
				if (v.position >= 0) {
					positionList.add(v.position + 1);
					String key = "[" + String.valueOf(v.votePos + 1) + "]";
					if (map.containsKey(key)) {
						String va = map.get(key);
						map.put(key, (va + ",[" + StringUtils.showPlayerPos(v.position) + "]"));
					} else {
						map.put(key, ("[" + StringUtils.showPlayerPos(v.position) + "]"));
					}
				} else {
					positionList.add(v.position + 1);
					quitText += ("[" + StringUtils.showPlayerPos(v.votePos) + "],");
				}
			}

			if (voteResult.votes.size() > 0) {
				String quitVotePos = "";
				for (VoteResult.Vote vote: voteResult.votes) {
					if(vote.position <0){
						quitVotePos += ("[" + StringUtils.showPlayerPos(vote.votePos) + "],");
					}
				}
				if(quitVotePos.length()  > 0){
					builder.append(player).append(quitVotePos.substring(0, quitVotePos.length() - 1)).append(context.getString(R.string.vote_quit)).append("\n");
				}
			}

			for (String key : map.keySet()) {
				String val = map.get(key);
				builder.append(player).append(val).append(context.getString(R.string.vote_for)).append(key).append("\n");
			}
			// Negative-position entries are also shown as voting for the elected target when there
			// is one, so they can appear both here and in the abstention line.
			if (!TextUtils.isEmpty(quitText) && quitText.length() > 1 && voteResult.target.position >= 0) {
				builder.append(player).append(quitText.substring(0, quitText.length() - 1)).append(context.getString(R.string.vote_for)).append("[").append(StringUtils.showPlayerPos(voteResult.target.position)).append("]").append("\n");
			}

			// A target position of 0 or more names the elected player; otherwise the no-sheriff
			// text is shown.
			if(voteResult.target.position >= 0){
				builder.append(context.getString(R.string.result)).append(player).append("[").append(StringUtils.showPlayerPos(voteResult.target.position)).append(context.getString(R.string.sheriff_elected));
			}else{
				builder.append(context.getString(R.string.result)).append(context.getString(R.string.sheriff_no));
			}
			text = builder.toString();
		}
		return text;
	}

	/**
	 * Receives each finished message. onFresh is called directly from the dispatcher, so it runs
	 * on whichever thread called the setter.
	 */
	public interface OnFreshUIListener {
		void onFresh(DisplayMsg msg);
	}

	/**
	 * The list itself is stored, not a copy, and is read each time a "voted" result is formatted.
	 */
	public void setUsers(ArrayList<PlayerHeadWithSayView> users) {
		this.users = users;
	}
}
