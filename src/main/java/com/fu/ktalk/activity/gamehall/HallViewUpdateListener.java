/*
 * Turns game-server messages into updates of the hall screen, pop-up windows, voice state and the
 * room's user list. The class registers itself with GameMessageManager in its constructor and then
 * receives two kinds of input: room-level GameMessage objects go to checkGameMess, and in-game
 * GameCmd objects go to the long instanceof chain in updatePlayerView. Stage messages (TurnNight)
 * and action messages (ActionInfo) often only create a pop-up window, and a later data message
 * fills it and shows it, so these fields must be set before their data arrives. Per-round state
 * (dieInfos, dayDesc, selfDead, roleInfo, lastDay, runForUsers) builds up during a game and is
 * cleared by resetAllUserState after a GameResult.
 */
package com.fu.ktalk.activity.gamehall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.GetActivity;
import com.fu.ktalk.activity.popwindow.BasePopWindows;
import com.fu.ktalk.activity.popwindow.PopInBlackList;
import com.fu.ktalk.activity.popwindow.PopLoveChoose;
import com.fu.ktalk.activity.popwindow.PopLoverConfirm;
import com.fu.ktalk.activity.popwindow.PopPersonDetails;
import com.fu.ktalk.activity.popwindow.PopRobIdentity;
import com.fu.ktalk.activity.popwindow.PopRole;
import com.fu.ktalk.activity.popwindow.PopRunForSheriff;
import com.fu.ktalk.activity.popwindow.PopSheriffVoteRun;
import com.fu.ktalk.activity.popwindow.PopVoteKill;
import com.fu.ktalk.activity.popwindow.PopYouWin;
import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.manager.GameMessageManager;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.model.gamemodel.ActionInfo;
import com.fu.ktalk.model.gamemodel.CUPGameData;
import com.fu.ktalk.model.gamemodel.CUPLeave;
import com.fu.ktalk.model.gamemodel.CUPMessage;
import com.fu.ktalk.model.gamemodel.CUPRoomAdmin;
import com.fu.ktalk.model.gamemodel.CheckResult;
import com.fu.ktalk.model.gamemodel.DieInfo;
import com.fu.ktalk.model.gamemodel.DisplayMsg;
import com.fu.ktalk.model.gamemodel.EndSpeak;
import com.fu.ktalk.model.gamemodel.GameCmd;
import com.fu.ktalk.model.gamemodel.GameMessage;
import com.fu.ktalk.model.gamemodel.GameResult;
import com.fu.ktalk.model.gamemodel.Idle;
import com.fu.ktalk.model.gamemodel.KillResult;
import com.fu.ktalk.model.gamemodel.LoveChoose;
import com.fu.ktalk.model.gamemodel.LoveInfo;
import com.fu.ktalk.model.gamemodel.LoveInfoShow;
import com.fu.ktalk.model.gamemodel.MuteResult;
import com.fu.ktalk.model.gamemodel.PoisonResult;
import com.fu.ktalk.model.gamemodel.PreInfo;
import com.fu.ktalk.model.gamemodel.RescueResult;
import com.fu.ktalk.model.gamemodel.RoleInfo;
import com.fu.ktalk.model.gamemodel.RoomLockInfo;
import com.fu.ktalk.model.gamemodel.RoomMessInfo;
import com.fu.ktalk.model.gamemodel.RunJoin;
import com.fu.ktalk.model.gamemodel.RunOver;
import com.fu.ktalk.model.gamemodel.RunTrans;
import com.fu.ktalk.model.gamemodel.SellRoleInfo;
import com.fu.ktalk.model.gamemodel.StartInfo;
import com.fu.ktalk.model.gamemodel.SynInfo;
import com.fu.ktalk.model.gamemodel.TurnNight;
import com.fu.ktalk.model.gamemodel.UserOff;
import com.fu.ktalk.model.gamemodel.VoteResult;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.PopWindowsFactory;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.utils.StringUtils;
import com.fu.ktalk.utils.TimeUtil;
import com.fu.ktalk.viewes.PlayerHeadView;
import com.fu.ktalk.viewes.PlayerHeadWithSayView;
import com.fu.ktalk.voice.GameHallVoiceManager;
import com.fu.ktalk.voice.GameVoiceConstant;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.YayaRTV;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * HallActivity更新界面消息监听类
 */

class HallViewUpdateListener implements View.OnClickListener, BasePopWindows.SendDataListener, GameMessageManager.OnFreshUIListener {

    private static final String TAG = "HallViewUpdateListener";
    /**
     * Cast from the constructor's Context, so the context passed in must be a HallActivity. Every
     * seat list, user list and widget this class touches is read through this reference.
     */
    private HallActivity hallActivity;
    /**
     * Last RoleInfo received for the local player. dealStageWolf reads its role to pick a waiting
     * text, and onClick passes it to PopPersonDetails. It is null until the first RoleInfo and is
     * set back to null by resetAllUserState.
     */
    private RoleInfo roleInfo;
    /**
     * Last VoteResult received. dealVoteResult reads it both when a "voted" result arrives and
     * later when stage 13 is reached, so stage 13 shows whatever vote came last.
     */
    private VoteResult voteResult;
    /**
     * Every DieInfo accepted during the current round. It is read by action 4 (rescue), by
     * dealStageWill and by dealDayDesc. It is cleared at stage 17, after the day text has been
     * built from it, and again on reset.
     */
    private ArrayList<DieInfo> dieInfos = new ArrayList<>();
    /**
     * Summary of last night's deaths built by dealDayDesc. Stages 6 and 11 put it in front of
     * their own texts, so it must be built at stage 17 before those stages arrive.
     */
    private String dayDesc = "";
    /**
     * Set when the local player is reported dead, either in dieInfoLogic or in dealSynInfo. It
     * chooses bottom layout 1 instead of 2 (day) or 3 (night). Only resetAllUserState clears it.
     */
    boolean selfDead = false; //自己是否死亡
    /**
     * Single countdown for the stage timer. startTimeUtil stops any running instance before it
     * starts a new one, so at most one countdown updates tv_night2day_time at a time.
     */
    private TimeUtil timeUtil;
    /**
     * Created at stage 2 (dealStageConfirm) and shown only when the RoleInfo branch receives the
     * local role.
     */
    private PopRole popCheckSelfRole;
    /**
     * Created by action 15 and shown only when a SellRoleInfo arrives. A SellRoleInfo that comes
     * before action 15 is ignored.
     */
    private PopRobIdentity popRobIdentity;
    /**
     * Created by action 4. dieInfoLogic refreshes its data when a later "dying" DieInfo arrives,
     * without showing it again.
     */
    private PopRole popRescue;
    /**
     * Kept in a field, unlike the other vote windows, so that KillResult messages can show the
     * other wolves' choices in the window that is already open.
     */
    private PopVoteKill popVoteWolfKill;
    GameMessageManager gameMessageManager;
    /**
     * Created at stage 16 and shown when a sheriff is decided, either by a "runVoted" VoteResult
     * or by a RunTrans.
     */
    private PopRole popChiefConfirm;
    /**
     * Both windows are created at stage 15. dealLoveInfo shows one of them depending on whether
     * the local player holds role "6".
     */
    private PopLoverConfirm popAMorConfirm, popLoverConfirm;
    /**
     * Built fresh for each GameResult inside the delayed runnable.
     */
    private PopYouWin popYouWin;
    /**
     * Day number of the last time the day sound was played. dealNightDayInfo plays it only when
     * the incoming day is exactly lastDay + 1. dealSynInfo seeds it from the synced day, and reset
     * puts it back to 1.
     */
    private int lastDay = 1;
    /**
     * Sheriff candidates collected from RunJoin messages. Joins add a user once and quits remove
     * the user. Action 10 passes the list to the sheriff vote window, and reset clears it.
     */
    private ArrayList<PlayRoom.User> runForUsers = new ArrayList<>();


    /**
     * Registering with the shared GameMessageManager is what routes DisplayMsg items back into
     * onFresh. The number text written on each seat is read back by onClick as the seat position.
     */
    HallViewUpdateListener(Context context) {
        hallActivity = (HallActivity) context;
        gameMessageManager = GameMessageManager.getGameMessageManager(context);
        gameMessageManager.addOnFreshUIListener(this); //注册ui刷新监听器

        // Seat labels start at 1 while indexes start at 0. Seat index 0 shows "1", and onClick
        // subtracts 1 to get back to index 0.
        for (int i = 0; i < hallActivity.playerListView.size(); i++) {
            PlayerHeadWithSayView pv = hallActivity.playerListView.get(i);
            pv.headView.setNubText(String.valueOf(i + 1));
            pv.setOnClickListener(this);
        }
    }

    /**
     * 更新ui消息
     *
     * @param gm
     */
    void updatePlayerView(GameMessage gm) {
        // Room-level messages such as joins, leaves, locks, admin changes and score updates are
        // all handled by checkGameMess.
        checkGameMess(gm);
    }


    /**
     * 更新ui消息
     *
     * @param gc
     */
    void updatePlayerView(GameCmd gc) {
        // Only the first matching instanceof branch runs for each command. Command types not
        // listed here fall through with no effect.
        if (gc instanceof StartInfo) {
            StartInfo si = (StartInfo) gc;
            // Nothing changes unless result is "1". On success, gameStart is set first, because
            // the DieInfo branch and checkGameMess both test it.
            if (si.result.equals("1")){
                hallActivity.media.playVoice("start.mp3");
                hallActivity.gameStart = true;
                hallActivity.setNightDayDesc(R.string.game_will_start);
                showNightDayView(true);//显示ui
                gameMessageManager.setSystemMsg(gc);
                // The ready/start button is hidden for the whole game, and every seat loses its
                // host and ready marks. resetAllUserState shows the button again.
                hallActivity.activity_hall_ready.setVisibility(View.GONE);
                setAllHeadViewReadyState();
            }
        } else if (gc instanceof PreInfo) {//准备消息
            PreInfo pi = (PreInfo) gc;
            // Only value "1" marks the seat ready. "0" and any other value leave it unready. The
            // position string is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException.
            if (pi.result.equals("1")) {
                boolean isPrep = false;
                if (pi.value.equals("1")) {
                    isPrep = true;
                } else if (pi.value.equals("0")) {
                    isPrep = false;
                }
                getPlayHeadView(Integer.valueOf(pi.postion)).setHasReady(isPrep);
            }

            // The start button is recalculated even when result is not "1", so the admin's button
            // always matches the current ready marks.
            setStartBtnColor();
        } else if (gc instanceof TurnNight) {
            TurnNight tn = (TurnNight) gc;
            checkGameStage(tn);
        } else if (gc instanceof SynInfo) {//同步游戏数据过来了
            SynInfo synInfo = (SynInfo) gc;
            dealSynInfo(synInfo);
        } else if (gc instanceof ActionInfo) {//游戏阶段详细信息
            ActionInfo ai = (ActionInfo) gc;
            checkAction(ai);
        } else if (gc instanceof SellRoleInfo) {//抢身份的角色信息
            SellRoleInfo sellRoleInfo = (SellRoleInfo) gc;
            // The window exists only after action 15 has run. Until then, identity data has
            // nowhere to go and is dropped.
            if (popRobIdentity != null) {
                popRobIdentity.setRoleData(hallActivity.selfPos, sellRoleInfo, this);
                popRobIdentity.showPopView();
            }
        } else if (gc instanceof RescueResult) {//执行女巫要解救的公民
            gameMessageManager.setSystemMsg(gc);
            RescueResult rc = (RescueResult) gc;
            // The player is marked alive again only when both result and value are "1". Using
            // "1".equals on the constant means a null field simply skips the update.
            if ("1".equals(rc.result) && "1".equals(rc.value)) {
                resetUserStateByPos(rc.position, GameCon.USERSTATE_LIVE);
            }
        } else if (gc instanceof PoisonResult) {//执行女巫要毒杀的对象

            gameMessageManager.setSystemMsg(gc);

        } else if (gc instanceof VoteResult) {//投票结果
            voteResult = (VoteResult) gc;
            // "voted" refreshes the user list in the message manager before the result text is
            // built. "runVoted" is the sheriff election result.
            if ("voted".equals(voteResult.cmd)) {
                gameMessageManager.setUsers(hallActivity.playerListView);
                dealVoteResult();

            } else if ("runVoted".equals(voteResult.cmd)) {
                // Every unlocked, occupied seat loses its candidate icon before the winner gets
                // the sheriff mark. A negative target position leaves the icons cleared but names
                // no sheriff.
                if (hallActivity.playerListView != null && hallActivity.playerListView.size() > 0) {
                    for (PlayerHeadWithSayView phv : hallActivity.playerListView) {
                        if (phv != null && !phv.headView.isLocked() && !phv.headView.showEmpty) {
                            phv.headView.cleanRunForIcon();
                        }
                    }
                }
                if (voteResult.target != null && voteResult.target.position >= 0) {
                    hallActivity.playerListView.get(voteResult.target.position).headView.setSheriff(true);
                    try {
                        String desc = hallActivity.getString(R.string.player) + "[" + StringUtils.showPlayerPos(voteResult.target.position) + hallActivity.getString(R.string.sheriff_elected);
                        hallActivity.setNightDayDesc(desc);
                        if (popChiefConfirm != null) {
                            popChiefConfirm.setChiefInfo(getUserIcon(voteResult.target.position), voteResult.target.position);
                            popChiefConfirm.showPopView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            gameMessageManager.setSystemMsg(gc);
        } else if (gc instanceof RoleInfo) {//返回获取到自己的角色
            // The role is written into the local user's selfRole map under the position key.
            // isCupid and dealSynInfo read this map. Any failure inside the try, such as a bad
            // index, also skips the pop-up.
            roleInfo = (RoleInfo) gc;
            try {
                hallActivity.roomUsers.get(getUserIndex()).selfRole.put(roleInfo.position, roleInfo.role);

                gameMessageManager.setSystemMsg(gc);
                getPlayHeadView(Integer.valueOf(roleInfo.position)).setRoleIcon(roleInfo.role);
                if (popCheckSelfRole != null) {
                    popCheckSelfRole.setSelfRoleName(roleInfo.role);
                    popCheckSelfRole.showPopView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (gc instanceof GameResult) {
            // The background audio stops at once. Camp "1" and camp "2" each pick a victory sound,
            // and any other camp plays none.
            final GameResult gameResult = (GameResult) gc;
            hallActivity.nMedia.stop();
            if (gameResult.camp.equals("1")) {
                hallActivity.media.playVoice("villargevictory.mp3");
            } else if (gameResult.camp.equals("2")) {
                hallActivity.media.playVoice("wolfvictory.mp3");
            }
            // The result window appears 200 ms later. Inside the runnable, icons are looked up
            // through getUser before resetAllUserState runs, because the reset removes users who
            // left mid-game from roomUsers. Those players would otherwise have no icon.
            hallActivity.handHall.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gameMessageManager.setSystemMsg(gc);
                    try {
                        popYouWin = (PopYouWin) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_YOU_WIN, hallActivity, hallActivity.rootView);
                        if (gameResult.pList != null && gameResult.pList.size() > 0) {
                            for (int i = 0; i < gameResult.pList.size(); i++) {
                                GameResult.Player p = gameResult.pList.get(i);
                                PlayRoom.User u = getUser(p.pos);
                                if (u != null) {
                                    p.icon = u.icon;
                                }
                            }
                        }
                        popYouWin.setData(gameResult, HallViewUpdateListener.this, hallActivity.selfPos);
                        popYouWin.setDelayTime(15);
                        popYouWin.showPopView();
                        resetAllUserState();//重置所有数数值
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);

        } else if (gc instanceof CheckResult) {
            // The checked player's role icon appears on that seat, and a separate window is shown
            // with delay -1. getUserIndex(position) falls back to the position itself when no user
            // sits there.
            final CheckResult checkResult = (CheckResult) gc;
            try {
                getPlayHeadView(checkResult.position).setRoleIcon(checkResult.role);
                gameMessageManager.setSystemMsg(gc);
                PopRole popCheckResult = (PopRole) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_SURE_OTHERS_ROLE, hallActivity, hallActivity.rootView);
                popCheckResult.setDelayTime(-1);
                popCheckResult.setCheckRoleInfo(checkResult.role, hallActivity.roomUsers.get(getUserIndex(checkResult.position)).icon, checkResult.position);
                popCheckResult.showPopView();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (gc instanceof DieInfo) {//死亡信息

            // Death notices are ignored outside a running game, so dieInfos only collects entries
            // from the current game.
            if (hallActivity.gameStart) {
                dieInfoLogic(gc);
            }


        } else if (gc instanceof MuteResult) {
            dealMuteResult((MuteResult) gc);

        } else if (gc instanceof EndSpeak) {
            EndSpeak es = (EndSpeak) gc;
            // The mic panel is hidden when the speech ends. The bottom layout goes back to 1 for a
            // dead local player and to 2 otherwise.
            if (es != null && es.result.equals("1")) {
                hallActivity.setMicStateLLShow(false);
                hallActivity.setBottomLayout(selfDead ? 1 : 2);
            }

        } else if (gc instanceof LoveChoose) {
            gameMessageManager.setSystemMsg(gc);
        } else if (gc instanceof LoveInfo) {
            dealLoveInfo(gc);

        } else if (gc instanceof RunJoin) {
            dealRunJoin(gc);

        } else if (gc instanceof RunOver) {
            gameMessageManager.setSystemMsg(gc);

        } else if (gc instanceof RunTrans) {
            // The previous sheriff mark is cleared only when oldPo is not negative. The new holder
            // is then marked and announced the same way as in the "runVoted" branch.
            RunTrans runTrans = (RunTrans) gc;
            gameMessageManager.setSystemMsg(gc);
            try {
                if (runTrans.oldPo >= 0) {
                    getPlayHeadView(runTrans.oldPo).setSheriff(false);
                }
                getPlayHeadView(runTrans.pos).setSheriff(true);
                String desc = hallActivity.getString(R.string.player) + "[" + StringUtils.showPlayerPos(runTrans.pos) + hallActivity.getString(R.string.sheriff_elected);
                hallActivity.setNightDayDesc(desc);
                if (popChiefConfirm != null) {
                    popChiefConfirm.setChiefInfo(getUserIcon(runTrans.pos), runTrans.pos);
                    popChiefConfirm.showPopView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (gc instanceof RoomMessInfo) {
            // The sender name is filled in from the room user with the same seat. Messages from
            // the local seat are not passed to setOthersMsg.
            RoomMessInfo ri = (RoomMessInfo) gc;
            for (PlayRoom.User user : hallActivity.roomUsers) {
                if (user.pos == ri.pos) {
                    ri.name = user.name;
                }
            }
            if (ri.pos != hallActivity.selfPos) {
                gameMessageManager.setOthersMsg(ri);
            }
        } else if (gc instanceof KillResult) {
            // The killer and target positions are forwarded only when the wolf kill window has
            // been created by action 2.
            KillResult kr = (KillResult) gc;
            if (popVoteWolfKill != null) {
                popVoteWolfKill.otherWolfSelectTarget(kr.wolfPos, kr.diePos);
            }
        } else if (gc instanceof Idle) {
            // The idle prompt lets the player leave. OK calls startLeave and then finishes the
            // activity, and Cancel does nothing. The prompt is not shown while the activity is
            // finishing.
            AlertDialog idleDia = new AlertDialog.Builder(hallActivity).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    hallActivity.startLeave();
                    hallActivity.finish();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).create();
            idleDia.setMessage("Are you sure quit the room or continue!");
            if (!hallActivity.isFinishing()) {
                idleDia.show();
            }
        }
    }


    /**
     * The mute result is handled in two ways. For another seat with result "1", value "1" sets the
     * mic limit, lowers the microphone and shows a toast, and value "0" lifts the limit and
     * switches back to Free mode. For the local seat, only the stop_mic label changes. Results
     * other than "1" change nothing.
     */
    private void dealMuteResult(MuteResult muteResult) {
        if (hallActivity.selfPos != Integer.valueOf(muteResult.position) && muteResult.result.equals("1")) {
            if (muteResult.value.equals("1")) {
                setLimitMic(true, 2);
                //禁言时关闭麦克风
                GameHallVoiceManager.getInstance(hallActivity).micDown();
                BeldelinToastUtil.showMessage(hallActivity, hallActivity.getString(R.string.you_block));
            } else if (muteResult.value.equals("0")) {
                //解除禁言
                setLimitMic(false, 1);
            }
        } else if (hallActivity.selfPos == Integer.valueOf(muteResult.position) && muteResult.result.equals("1")) {
            if (muteResult.value.equals("1")) {
                hallActivity.stop_mic.setText(hallActivity.getString(R.string.speak_cancel));
            } else if (muteResult.value.equals("0")) {
                hallActivity.stop_mic.setText(hallActivity.getString(R.string.speak_block));
            }
        }

    }


    /**
     * Result 1 means the join or quit was accepted. Value 1 adds the player to the candidates, and
     * value 0 removes them. For the local seat, the quit-run control and the mic panel change to
     * match. A rejected join (result not 1, value 1) shows the sheriff_max toast.
     */
    private void dealRunJoin(GameCmd gc) {
        RunJoin runJoin = (RunJoin) gc;
        gameMessageManager.setSystemMsg(gc);
        if (runJoin.result == 1) {
            if (runJoin.value == 1) {
                if (runJoin.pos == hallActivity.selfPos) {
                    hallActivity.showQuitRun(true);
                }
                PlayRoom.User user = getUser(runJoin.pos);
                // contains keeps one entry per user object, so repeated join messages for the same
                // seat do not put the candidate on the list twice.
                if (runForUsers != null && user != null && !runForUsers.contains(user)) {
                    runForUsers.add(user);
                }
                getPlayHeadView(runJoin.pos).runFor(true);
            } else if (runJoin.value == 0) {
                if (runJoin.pos == hallActivity.selfPos) {
                    hallActivity.showQuitRun(false);
                    hallActivity.setMicStateLLShow(false);
                }
                PlayRoom.User user = getUser(runJoin.pos);
                if (runForUsers != null && user != null && runForUsers.contains(user)) {
                    runForUsers.remove(user);
                }
                getPlayHeadView(runJoin.pos).runForQuit(true);
            }
        } else {
            if (runJoin.value == 1) {
                BeldelinToastUtil.showMessage(hallActivity, hallActivity.getString(R.string.sheriff_max));
            }
        }
    }

    /**
     * Both flags are computed once before any loop runs. If the local player holds role "6" and is
     * not one of the lovers, lover role icons and the system message are withheld, but hearts are
     * still drawn. In every other case, roles are revealed.
     */
    private void dealLoveInfo(GameCmd gc) {
        LoveInfo loveInfo = (LoveInfo) gc;

        try {
            boolean hasCuPid = loverHasCupid(loveInfo);
            boolean isCuPid = isCupid();
            for (LoveInfo.LoverPlayer lp : loveInfo.lvList) {
                //只可以看到自己爱人的信息
                if (hasCuPid || !isCuPid) {
                    getPlayHeadView(lp.position).setRoleIcon(lp.role);
                }
                getPlayHeadView(lp.position).setHasHeart(true);
            }

            loveInfo.selfPos = hallActivity.selfPos;
            // Each lover is turned into a display item with seat, icon and role. A seat with no
            // room user gets an empty icon string.
            ArrayList<LoveInfoShow> loveInfoShows = new ArrayList<>();
            if (loveInfo.lvList != null && loveInfo.lvList.size() > 0) {
                for (LoveInfo.LoverPlayer lp : loveInfo.lvList) {
                    LoveInfoShow loveInfoShow = new LoveInfoShow();
                    loveInfoShow.position = lp.position;
                    PlayRoom.User u = getUser(lp.position);
                    loveInfoShow.iconUrl = u != null ? u.icon : "";
                    loveInfoShow.role = lp.role;
                    loveInfoShows.add(loveInfoShow);
                }

                if (hasCuPid || !isCuPid) {
                    gameMessageManager.setSystemMsg(gc);
                }
                // A player without role "6" gets popAMorConfirm. Otherwise, or when that window
                // was never created, popLoverConfirm is used if it exists. Both windows come from
                // stage 15.
                if (!isCuPid && popAMorConfirm != null) {
                    popAMorConfirm.setLoveConfirmData(loveInfoShows, this, hallActivity.selfPos);
                    popAMorConfirm.showPopView();

                } else if (popLoverConfirm != null) {
                    popLoverConfirm.setLoveConfirmData(loveInfoShows, this, hallActivity.selfPos);
                    popLoverConfirm.showPopView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "LoveInfo=" + (loveInfo.lvList != null ? loveInfo.lvList.size() : 0));
    }

    /**
     * Reads the local user's selfRole entry, keyed by the selfPos string, and compares it with
     * "6". The entry is written by the RoleInfo branch or by dealSynInfo. Both of this method's
     * callers run inside dealLoveInfo's try block.
     */
    private boolean isCupid() {
        PlayRoom.User u = getUser(hallActivity.selfPos);
        return u != null && u.selfRole.get(String.valueOf(hallActivity.selfPos)).equals("6");
    }

    /**
     * True only when the local player holds role "6" and their own seat appears in lvList. A null
     * or empty list returns false.
     */
    private boolean loverHasCupid(LoveInfo loveInfo) {
        if (isCupid() && loveInfo != null && loveInfo.lvList != null && loveInfo.lvList.size() > 0) {
            for (LoveInfo.LoverPlayer lp : loveInfo.lvList) {
                if (lp.position == hallActivity.selfPos) {
                    return true;
                }
            }

        }
        return false;
    }

    //设置所有用户为未准备
    private void setAllHeadViewReadyState() {
        // Runs over seat indexes rather than users, so empty seats are cleared too.
        for (int i = 0; i < hallActivity.playerListView.size(); i++) {
            getPlayHeadView(i).setIsHost(false);
            getPlayHeadView(i).setHasReady(false);
        }
    }

    /**
     * For the admin, the button works only once allHasReady reports every player ready, and it
     * shows the gray drawable until then. Other players always get the active, clickable button.
     */
    private void setStartBtnColor() {
        if (hallActivity.isRoomAdmin) {
            if (hallActivity.allHasReady()) {
                hallActivity.activity_hall_ready.setClickable(true);
                hallActivity.activity_hall_ready.setBackground(hallActivity.getResources().getDrawable(R.mipmap.activity_hall_ready));
            } else {
                hallActivity.activity_hall_ready.setClickable(false);
                hallActivity.activity_hall_ready.setBackground(hallActivity.getResources().getDrawable(R.mipmap.activity_hall_ready_gray));
            }
        } else {
            hallActivity.activity_hall_ready.setClickable(true);
            hallActivity.activity_hall_ready.setBackground(hallActivity.getResources().getDrawable(R.mipmap.activity_hall_ready));
        }
    }


    //处理动作消息
    private void checkAction(ActionInfo ai) {
        // The action code is parsed from a string. Each case builds its window from
        // PopWindowsFactory, passes ai.time as the countdown, gives it data and shows it. Failures
        // are caught case by case. Codes without a case, such as 9, do nothing.
        int actionType = Integer.valueOf(ai.action);
        PopVoteKill popVote;
        switch (actionType) {
            case 1://执行投票动作
                try {
                    popVote = (PopVoteKill) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_VOTE, hallActivity, hallActivity.rootView);
                    popVote.setDelayTime(ai.time);
                    popVote.setData(hallActivity.roomUsers, this, hallActivity.selfPos);
                    popVote.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2://执行狼男杀人的动作
                try {
                    popVoteWolfKill = (PopVoteKill) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_KILL, hallActivity, hallActivity.rootView);
                    popVoteWolfKill.setDelayTime(ai.time);
                    popVoteWolfKill.setData(hallActivity.roomUsers, this, hallActivity.selfPos);
                    popVoteWolfKill.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case 3://执行预言家查验的动作
                try {
                    hallActivity.media.playVoice("seer.mp3");
                    PopVoteKill popCheckP = (PopVoteKill) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_CHECK, hallActivity, hallActivity.rootView);
                    popCheckP.setDelayTime(ai.time);
                    popCheckP.setData(hallActivity.roomUsers, this, hallActivity.selfPos);
                    popCheckP.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4://执行女巫要解救的公民
                try {
                    // Only DieInfo entries with status "dying" and at least one person are used.
                    // The window gets the first person of each such entry, so several dying
                    // entries show it once for each, with the last one winning. If there are none,
                    // the window is created but not shown.
                    popRescue = (PopRole) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_RESCUE, hallActivity, hallActivity.rootView);
                    for (DieInfo dieInfo : dieInfos) {
                        if ("dying".equals(dieInfo.status) && dieInfo.pList.size() > 0) {
                            popRescue.setDelayTime(ai.time);
                            popRescue.setData(hallActivity.selfPos, dieInfo.pList.get(0).position, getUserIcon(dieInfo.pList.get(0).position), this);
                            popRescue.showPopView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5://执行女巫要毒杀的对象
                try {
                    hallActivity.media.playVoice("witch.mp3");
                    PopVoteKill popPoison = (PopVoteKill) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_POISON, hallActivity, hallActivity.rootView);
                    popPoison.setDelayTime(ai.time);
                    popPoison.setData(hallActivity.roomUsers, this, hallActivity.selfPos);
                    popPoison.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                try {
                    PopVoteKill popVoteKill = (PopVoteKill) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_HUNTER, hallActivity, hallActivity.rootView);
                    popVoteKill.setDelayTime(ai.time);
                    popVoteKill.setData(hallActivity.roomUsers, this, hallActivity.selfPos);
                    popVoteKill.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    PopLoveChoose popLoveChoose = (PopLoveChoose) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_LOVE_CHOOSE, hallActivity, hallActivity.rootView);
                    popLoveChoose.setDelayTime(ai.time);
                    popLoveChoose.setLoveChooseData(hallActivity.roomUsers, this, hallActivity.selfPos);
                    popLoveChoose.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                // The system message is posted before the window opens, so the chat log records
                // the election start even if window creation throws.
                gameMessageManager.setSystemMsg(ai);

                try {
                    PopRunForSheriff popRunForSheriff = (PopRunForSheriff) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_CHIEF_RUN, hallActivity, hallActivity.rootView);
                    popRunForSheriff.setDataListener(this, hallActivity.selfPos);
                    popRunForSheriff.setDelayTime(ai.time);
                    popRunForSheriff.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    PopSheriffVoteRun popSheriffVoteRun = (PopSheriffVoteRun) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_CHIEF_VOTE, hallActivity, hallActivity.rootView);
                    popSheriffVoteRun.setDelayTime(ai.time);
                    // The candidate list is the one built from RunJoin messages. If nobody joined,
                    // the vote window receives an empty list.
                    for (PlayRoom.User pu : runForUsers) {
                        LogUtil.d(TAG, "ACTION_RUN_VOTE==>" + pu.pos);
                    }
                    popSheriffVoteRun.setData(runForUsers, this, hallActivity.selfPos);
                    popSheriffVoteRun.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case 11:
                try {
                    PopVoteKill popHandOver = (PopVoteKill) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_CHIEF_HANDOVER, hallActivity, hallActivity.rootView);
                    popHandOver.setData(hallActivity.roomUsers, this, hallActivity.selfPos);
                    popHandOver.setDelayTime(ai.time);
                    popHandOver.showPopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 12:
                // Codes 12 and 13 open the mic panel. Code 13 also restores bottom layout 2, and
                // code 14 hides the panel again.
                hallActivity.setMicStateLLShow(true);
                if (hallActivity.stop_mic != null) {
                    hallActivity.stop_mic.setText(hallActivity.getString(R.string.speak_block));
                }
                break;
            case 13:
                hallActivity.setBottomLayout(2);
                hallActivity.setMicStateLLShow(true);
                break;
            case 14:
                hallActivity.setMicStateLLShow(false);
                break;

            case 15://抢身份弹窗，收到SellRoleInfo后再显示
                try {
                    // Only the window is created here. The SellRoleInfo branch supplies its data
                    // and shows it.
                    popRobIdentity = (PopRobIdentity) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_SELECT_ROLE, hallActivity, hallActivity.rootView);
                    popRobIdentity.setDelayTime(ai.time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }



    //显示夜晚阶段动作
    private void checkGameStage(TurnNight tn) {
        // An empty stage string counts as 0. dealNightDayInfo runs for every stage before the
        // switch, so the header, timer and mic panel reset even for stages 0 and 5, which do
        // nothing else. Unknown stages are logged.
        int stage = Integer.valueOf(TextUtils.isEmpty(tn.stage) ? "0" : tn.stage);
        dealNightDayInfo(tn);//对于白天晚上的阶段进行交互显示
        String desc;
        switch (stage) {
            case 0:
            case 5:
                break;
            case 1:
                hallActivity.setNightDayDesc(R.string.game_will_start);
                break;
            case 2:
                dealStageConfirm(tn);
                break;
            case 3:
                hallActivity.setNightDayDesc(hallActivity.getString(R.string.cupid_selecting));
                break;
            case 4:
                dealStageWolf(tn);
                break;
            case 6:
                // The day text is put in front of the hunter text, so stage 17 must have built
                // dayDesc earlier.
                String s2_dieHunter = hallActivity.getString(R.string.hunter_skill2);
                hallActivity.setNightDayDesc(dayDesc + s2_dieHunter);
                break;
            case 7:
                hallActivity.setNightDayDesc(hallActivity.getString(R.string.sheriff_other));
                break;
            case 8:
                // The candidate speech stage sets the mic back to Free mode. The bottom layout is
                // restored only for a living local player, and the mic panel opens only on the
                // speaker's own device. Unlike dealStageSpeak, this stage plays no sound and
                // formats the seat with showPlayerPos.
                setLimitMic(false, 1);//自由模式
                if (tn.speakpos >= 0) {
                    desc = hallActivity.getString(R.string.candidate_speak) + hallActivity.getString(R.string.player) + "[" + StringUtils.showPlayerPos(tn.speakpos) + "] " + hallActivity.getString(R.string.begin_say);
                    hallActivity.setNightDayDesc(desc);
                }
                if (hallActivity.roomUsers.get(getUserIndex()).state == GameCon.USERSTATE_LIVE) {
                    hallActivity.setBottomLayout(2);
                }
                if (tn.speakpos == hallActivity.selfPos) {
                    hallActivity.setMicStateLLShow(true);
                } else {
                    hallActivity.setMicStateLLShow(false);
                }

                // Type 2 marks only the current speaker's seat. A negative speakpos clears every
                // seat mark.
                setHeadViewSpeakStateFree(2, tn.speakpos);

                break;
            case 9:
                hallActivity.showQuitRun(false);
                hallActivity.setNightDayDesc(hallActivity.getString(R.string.vote_other));
                break;
            case 10:
                hallActivity.setNightDayDesc(hallActivity.getString(R.string.sheriff_next));
                break;
            case 11:
                dealStageSpeak(tn);
                break;
            case 12:
                hallActivity.media.playVoice("vote.mp3");
                hallActivity.setNightDayDesc(R.string.vote_info);
                break;
            case 13:
                // Reuses the VoteResult stored in the field, so this shows the latest vote
                // received before the stage arrived.
                dealVoteResult();
                break;
            case 14:
                dealStageWill(tn);
                break;
            case 15:
                try {
                    hallActivity.setNightDayDesc(hallActivity.getString(R.string.lover_confrim));
                    // Both confirmation windows are only created here. dealLoveInfo chooses which
                    // one to fill and show when LoveInfo arrives.
                    popLoverConfirm = (PopLoverConfirm) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_LOVE_CONFIRM, hallActivity, hallActivity.rootView);
                    popLoverConfirm.setDelayTime(tn.time);
                    popAMorConfirm = (PopLoverConfirm) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_AMOR_CONFIRM, hallActivity, hallActivity.rootView);
                    popAMorConfirm.setDelayTime(tn.time);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 16:
                try {
                    // The window is prepared ahead of time. The "runVoted" and RunTrans branches
                    // fill it and show it once a sheriff is known.
                    popChiefConfirm = (PopRole) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_BECOME_CHIEF, hallActivity, hallActivity.rootView);
                    popChiefConfirm.setDelayTime(tn.time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 17:
                // The order matters. dealDayDesc reads dieInfos before they are cleared. Clearing
                // first would always give the last_night_safe text.
                gameMessageManager.setSystemMsg(tn);
                dealDayDesc();
                dieInfos.clear();
                gameMessageManager.clearDieInfos();
                break;

            default:
                com.fu.ktalk.service.LogUtil.e(TAG, "this stage is " + stage);
                break;
        }
    }

    /**
     * The role window waits for the RoleInfo branch to show it. The description and sound still
     * play if creating the window fails.
     */
    private void dealStageConfirm(TurnNight tn) {
        try {
            popCheckSelfRole = (PopRole) PopWindowsFactory.getPopWindow(PopWindowsFactory.POP_TYPE_SURE_SELF_ROLE, hallActivity, hallActivity.rootView);
            popCheckSelfRole.setDelayTime(tn.time);

        } catch (Exception e) {
            e.printStackTrace();
        }
        hallActivity.setNightDayDesc(R.string.check_your_roles);
        hallActivity.media.playVoice("confirm.mp3");
    }

    /**
     * Night actions use bottom layout 3. The description depends on the role stored from RoleInfo:
     * role "2" gets wait2, and any other role, or no RoleInfo yet, gets wait.
     */
    private void dealStageWolf(TurnNight tn) {
        gameMessageManager.setSystemMsg(tn);
        hallActivity.media.playVoice("wolf.mp3");
        hallActivity.setBottomLayout(3);
        if (roleInfo != null && "2".equals(roleInfo.role)) {
            hallActivity.setNightDayDesc(R.string.wait2);
        } else {
            hallActivity.setNightDayDesc(R.string.wait);
        }

    }

    /**
     * The speaker's seat is shown as speakpos + 1. For example, speakpos 3 becomes "[4]". The text
     * is placed after dayDesc. A negative speakpos skips the text but still clears the speaker
     * marks further down.
     */
    private void dealStageSpeak(TurnNight tn) {
        setLimitMic(false, 1);//自由模式
        hallActivity.media.playVoice("talk.mp3");
        String desc;
        if (tn.speakpos >= 0) {
            desc = hallActivity.getString(R.string.player) + "[" + (tn.speakpos + 1) + "] " + hallActivity.getString(R.string.begin_say);
            hallActivity.setNightDayDesc(dayDesc + desc);
        }
        if (hallActivity.roomUsers.get(getUserIndex()).state == GameCon.USERSTATE_LIVE) {
            hallActivity.setBottomLayout(2);
        }
        if (tn.speakpos == hallActivity.selfPos) {
            hallActivity.setMicStateLLShow(true);
        } else {
            hallActivity.setMicStateLLShow(false);
        }

        setHeadViewSpeakStateFree(2, tn.speakpos);
    }

    /**
     * Every person in every stored DieInfo is compared with tn.speakpos. For the local player, the
     * full speaking UI opens with the you_leave_word text. For other players, only the seat mark
     * and a result_22 text are shown. A seat listed in several entries repeats the same updates.
     */
    private void dealStageWill(TurnNight tn) {
        for (DieInfo dieInfo : dieInfos) {
            if (dieInfo != null && dieInfo.pList.size() > 0) {
                for (DieInfo.Person p : dieInfo.pList) {
                    int pos = p.position;
                    if (pos == tn.speakpos) {
                        if (pos == hallActivity.selfPos) {

                            setHeadViewSpeakStateFree(2, pos);
                            hallActivity.setNightDayDesc(hallActivity.getString(R.string.you_leave_word));
                            hallActivity.setBottomLayout(2);
                            hallActivity.setMicStateLLShow(true);
                        } else {
                            if (pos >= 0) {
                                setHeadViewSpeakStateFree(2, pos);
                                hallActivity.setNightDayDesc(hallActivity.getString(R.string.player) + "[" + StringUtils.showPlayerPos(pos) + "]" + hallActivity.getString(R.string.result_22));
                            }
                        }
                    }
                }
            }
        }
    }


    //设置yaya语音禁言状态,1为自由模式 2为禁言模式
    private void setLimitMic(boolean limit, int type) {
        // The static flag is always set from limit. Only type 1 also switches the voice SDK to
        // Free mode. Callers using type 2 lower the microphone themselves.
        GameVoiceConstant.hasMicLimit = limit;
        if (type == 1) {
            //把自己的mic设置为free
            YayaRTV.getInstance().modeSettingReq(RTV.Mode.Free);
        }
    }

    //处理投票结果
    private void dealVoteResult() {
        // A target position of 0 or more names a single player, and role "5" chooses the result_33
        // wording over result_22. A negative position lists the voted seats instead, or shows
        // result_0 for an empty list. A null votes list leaves the description unchanged.
        if (voteResult != null && voteResult.target != null) {
            if (voteResult.target.position >= 0) {
                if(voteResult.target.role!=null && voteResult.target.role.equals("5")){
                    String desc = hallActivity.getString(R.string.player) + "[" + StringUtils.showPlayerPos(voteResult.target.position) + "] "+hallActivity.getString(R.string.result_33);
                    hallActivity.setNightDayDesc(desc);
                }else {
                    hallActivity.setNightDayDesc(hallActivity.getString(R.string.player) + "[" + StringUtils.showPlayerPos(voteResult.target.position) + "]"+hallActivity.getString(R.string.result_22));
                }

            } else {
                if (voteResult.votes != null && voteResult.votes.size() == 0) {
                    hallActivity.setNightDayDesc(hallActivity.getString(R.string.result_0));
                } else if (voteResult.votes != null && voteResult.votes.size() > 0) {
                    String desc = hallActivity.getString(R.string.result_1);
                    for (int i = 0; i < voteResult.votes.size(); i++) {
                        // Each voted position is added once. A position is skipped when its
                        // bracketed text already appears in the string. For example, votes at 2,
                        // 5, 2 add two bracketed entries.
                        if (!desc.contains("[" + StringUtils.showPlayerPos(voteResult.votes.get(i).votePos) + "]")) {
                            desc = desc + "[" + StringUtils.showPlayerPos(voteResult.votes.get(i).votePos) + "],";
                        }
                    }
                    // Every appended entry ends with a comma, so removing the last character
                    // leaves the entries separated by commas before result_11 is added. For
                    // example, "…[a],[b]," becomes "…[a],[b]".
                    desc = desc.substring(0, desc.length() - 1);
                    desc = desc +hallActivity.getString(R.string.result_11);
                    hallActivity.setNightDayDesc(desc);
                }
            }
        }

    }


    /**
     * Linear search for the local user's index in roomUsers. When no user matches, selfPos itself
     * is returned and callers use it directly as a list index.
     */
    private int getUserIndex() {
        int i = 0;
        for (i = 0; i < hallActivity.roomUsers.size(); i++) {
            PlayRoom.User u = hallActivity.roomUsers.get(i);
            if (u.pos == hallActivity.selfPos) {
                return i;
            }
        }
        return hallActivity.selfPos;
    }


    /**
     * Same search for any seat. The fallback is the seat number used as an index.
     */
    private int getUserIndex(int pos) {
        int i = 0;
        for (i = 0; i < hallActivity.roomUsers.size(); i++) {
            PlayRoom.User u = hallActivity.roomUsers.get(i);
            if (u.pos == pos) {
                return i;
            }
        }
        return pos;
    }

    //通过pos 获取用户的icon
    private String getUserIcon(int pos) {
        for (int i = 0; i < hallActivity.roomUsers.size(); i++) {
            PlayRoom.User u = hallActivity.roomUsers.get(i);
            if (u.pos == pos) {
                return u.icon;
            }
        }
        return null;
    }

    //根据接受到的信息更新房间数据
    private void checkGameMess(GameMessage gms) {

        if (gms instanceof CUPMessage) {//更新用户进入房间信息
            if (!hallActivity.gameStart) {
                CUPMessage cm = (CUPMessage) gms;
                updateRoomUsers(cm);
                // The join updates the user list first and then the seat view. The blacklist check
                // runs on the joining id, and a blacklisted joiner also gets a PopInBlackList
                // window.
                getPlayHeadView(cm.position).setPlayerHead(cm.icon);
                hallActivity.playerListView.get(cm.position).removeSayImg(false);
                getPlayHeadView(cm.position).isBlack(isInBlack(cm.id));
                if (isInBlack(cm.id)) {
                    PopInBlackList popInBlackList = new PopInBlackList(hallActivity, getUser(cm.id), hallActivity.proom.id, hallActivity, getPlayHeadView(cm.position));
                    popInBlackList.showPopInBlackList(hallActivity.backView);
                }
                gameMessageManager.setNoticeMsg(gms);//更新广播消息
            }
        } else if (gms instanceof CUPLeave) {//更新用户退进房间信息
            CUPLeave cl = (CUPLeave) gms;
            // A negative position or the local seat means the local player has left, which sends
            // the activity back to the index screen. For others, a pre-game leave removes the user
            // and empties the seat. A mid-game leave keeps the user, records the id in
            // leaveUserIds, greys the seat and sets the left state. resetAllUserState removes
            // these users later.
            if (cl.pos >= 0 && cl.pos != hallActivity.selfPos) {
                if (!hallActivity.gameStart) {
                    updateRoomUsers(cl.id);
                    getPlayHeadView(cl.pos).resetView();
                    hallActivity.playerListView.get(cl.pos).removeSayImg(true);
                } else {
                    hallActivity.leaveUserIds.add(cl.id);
                    getPlayHeadView(cl.pos).setBackGround(PlayerHeadView.TYPE_DIE);
                    // State 3 (left) keeps them out of the vote and action lists.
                    PlayRoom.User lu = getUser(cl.id);
                    if (lu != null) {
                        lu.state = GameCon.USERSTATE_LEAVE;
                    }
                }
                gameMessageManager.setNoticeMsg(gms);//更新广播消息
            } else {
                hallActivity.isLeave = true;
                hallActivity.toIndex();
            }

            // The ready count may have changed, so the admin's start button is re-evaluated after
            // any leave.
            setStartBtnColor();

        } else if (gms instanceof CUPGameData) {
            // For the local player's entry, the score is stored as "exp". If a previous "lv" is
            // stored and the new grade is exactly one higher at the local seat,
            // GetActivity.isVisit runs. For example, a stored "4" and a new grade "5" trigger it,
            // but "6" does not. The stored "lv" and the user model are then updated. Other
            // players' stats update only when they are found in roomUsers.
            CUPGameData cupGameData = (CUPGameData) gms;
            if (cupGameData.uList != null) {
                for (CUPGameData.UResult u : cupGameData.uList) {
                    if (u.id.equals(hallActivity.selfId)) {
                        PreferencesUtils.putString(hallActivity.getApplicationContext(), "exp", u.score);
                        if (!TextUtils.isEmpty(PreferencesUtils.getString(hallActivity.getApplicationContext(), "lv"))) {
                            int gradeX = Integer.valueOf(PreferencesUtils.getString(hallActivity.getApplicationContext(), "lv"));
                            if (u.pos == hallActivity.selfPos && Integer.valueOf(u.grade) - gradeX == 1) {
                                GetActivity.isVisit(hallActivity.um.uKlos, hallActivity, GetActivity.ARoom, hallActivity);
                            }
                            PreferencesUtils.putString(hallActivity.getApplicationContext(), "lv", "" + u.grade);
                            hallActivity.um.setGrade(Integer.valueOf(u.grade));
                            hallActivity.um.setExp(u.score);
                        }
                        // The local player is expected to be in roomUsers, because getUser's
                        // result is used here without a null check.
                        getUser(u.id).setGrade(u.grade);
                        getUser(u.id).setScore(u.score);
                        getUser(u.id).setWon(u.win);
                        getUser(u.id).setLost(u.lost);

                    } else {
                        if (getUser(u.id) != null) {
                            getUser(u.id).setGrade(u.grade);
                            getUser(u.id).setScore(u.score);
                            getUser(u.id).setWon(u.win);
                            getUser(u.id).setLost(u.lost);
                        }
                    }
                }
            }

        } else if (gms instanceof RoomLockInfo) {
            final RoomLockInfo info = (RoomLockInfo) gms;
            // Only the admin sees lock notices in the chat. Every client updates the seat
            // background, the locked flag and lockedRoomNum. openpos subtracts 1 and closepos adds
            // 1, and onClick's capacity checks read the result.
            if (hallActivity.isRoomAdmin) {
                gameMessageManager.setNoticeMsg(gms); //更新广播消息
            }
            if (info.position >= 0) {
                if (info.lockStatus.equals("openpos")) {
                    getPlayHeadView(info.position).setBackGround(PlayerHeadView.TYPE_NORMAL);
                    getPlayHeadView(info.position).locked = false;
                    hallActivity.lockedRoomNum--;
                } else if (info.lockStatus.equals("closepos")) {
                    getPlayHeadView(info.position).setBackGround(PlayerHeadView.TYPE_LOCKED);
                    getPlayHeadView(info.position).locked = true;
                    hallActivity.lockedRoomNum++;
                }
            }
        } else if (gms instanceof CUPRoomAdmin) {
            // The admin id is stored even during a game. checkPosById returns 0 for an unknown id,
            // so seat 0 would be marked host in that case. The local player becomes admin only
            // when um.uPass matches the id and the local seat matches its position.
            final CUPRoomAdmin cra = (CUPRoomAdmin) gms;
            hallActivity.roomAdminId = cra.id;
            int pos = checkPosById(cra.id);
            cra.pos = pos;
            if (!hallActivity.gameStart) {
                getPlayHeadView(pos).setHasReady(false);
                getPlayHeadView(pos).setIsHost(true);
            }
            if (hallActivity.um.uPass.equals(cra.id)) {
                cra.pos = pos;
                if (hallActivity.selfPos == pos) {
                    hallActivity.isRoomAdmin = true;
                    //设置为开始
                    hallActivity.activity_hall_ready_tv.setText(hallActivity.getString(R.string.start));
                }

            }
            // The notice is posted 500 ms later with cra.pos already set, so the message carries
            // the resolved seat.
            hallActivity.handHall.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gameMessageManager.setNoticeMsg(gms); //更新广播消息
                }
            }, 500);
        } else if (gms instanceof UserOff) {
            // uList must not be null because size() is called on it. If any entry matches the
            // local seat, the player sees a toast and returns to the index screen.
            UserOff uo = (UserOff) gms;
            if (uo.uList.size() > 0) {
                for (UserOff.OffUser offUser : uo.uList) {
                    if (offUser.pos == hallActivity.selfPos) {
                        BeldelinToastUtil.showMessage(hallActivity, "You have offline!please login again!");
                        hallActivity.toIndex();
                    }
                }
            }
        }
    }

    /**
     * Every accepted DieInfo is stored before its status is checked, so dealDayDesc and
     * dealStageWill see both dying and dead entries. A "dying" entry only refreshes the rescue
     * window's target. A "dead" entry marks each listed player dead and greys their seat.
     */
    private void dieInfoLogic(GameCmd gc) {
        DieInfo dieInfo = (DieInfo) gc;
        dieInfos.add(dieInfo);
        LogUtil.d(TAG, dieInfo.toString() + "  ====time1=>" + System.currentTimeMillis());
        gameMessageManager.setSystemMsg(gc);
        if ("dying".equalsIgnoreCase(dieInfo.status)) {
            if (popRescue != null && dieInfo.pList.size() > 0) {
                popRescue.setData(hallActivity.selfPos, dieInfo.pList.get(0).position, getUserIcon(dieInfo.pList.get(0).position), this);
            }
        } else if (dieInfo.status.equalsIgnoreCase("dead")) {
            if (dieInfo.pList != null && dieInfo.pList.size() > 0) {
                for (DieInfo.Person p : dieInfo.pList) {
                    // The local variable hides the field. The field is only ever set to true here,
                    // so once the local player dies, the bottom layout stays at 1 for the rest of
                    // the game.
                    boolean selfDead = resetUserStateByPos(p.position, GameCon.USERSTATE_DEAD);
                    if (selfDead) {
                        this.selfDead = true;
                        getPlayHeadView(p.position).setBackGround(PlayerHeadView.TYPE_DIE_SELF);
                    } else {
                        getPlayHeadView(p.position).setBackGround(PlayerHeadView.TYPE_DIE);
                    }
                    hallActivity.setBottomLayout(this.selfDead ? 1 : 2);
                }
            }
        }
    }


    /**
     * The position is used directly as an index into playerListView, so seat positions are
     * zero-based view indexes, and an out-of-range value throws IndexOutOfBoundsException.
     */
    PlayerHeadView getPlayHeadView(int pos) {
        return hallActivity.playerListView.get(pos).headView;
    }


    /**
     * The level is treated as a fraction and scaled to the Drawable level range of 0 to 10000. For
     * example, 0.35 gives 3500. A negative level hides the image.
     */
    void setMainVoiceA(float level) {
        if (level >= 0) {
            hallActivity.midVoiceImg.setVisibility(View.VISIBLE);
            hallActivity.midVoiceImg.getDrawable().setLevel((int) (10000 * level));
        } else {
            hallActivity.midVoiceImg.setVisibility(View.GONE);
        }

    }

    /**
     * Animates the seat at position with the given audio level, but only when both the user list
     * and the seat list are non-empty.
     */
    void setHeadViewSpeakStateFreeA(int position, float audioLevel) {
        PlayerHeadWithSayView phwsv;
        ArrayList<PlayerHeadWithSayView> phwsvs = hallActivity.playerListView;
        ArrayList<PlayRoom.User> users = hallActivity.roomUsers;
        if (users != null && users.size() > 0 && phwsvs != null && phwsvs.size() > 0) {
            phwsv = phwsvs.get(position);
            if (phwsv != null) {
                phwsv.startSayAnimation(audioLevel);
            }
        }
    }

    //自由模式 设置头像 播放谁的语音
    void setHeadViewSpeakStateFree(int type, int position) {
        PlayerHeadWithSayView phwsv;
        ArrayList<PlayerHeadWithSayView> phwsvs = hallActivity.playerListView;
        ArrayList<PlayRoom.User> users = hallActivity.roomUsers;
        ArrayList<ImageView> pointList = hallActivity.pointList;
        //遍历设置
        if (position < 0) {
            for (int i = 0; i < phwsvs.size(); i++) {
                pointList.get(i).setVisibility(View.INVISIBLE);
                phwsvs.get(i).startSayAnimation(-1);
                phwsvs.get(i).headView.setSayBg(false);
            }
        }

        if (users != null && users.size() > 0 && phwsvs != null && phwsvs.size() > 0) {

            if (type == 1) { // 指定某个位置闪烁
                phwsv = phwsvs.get(position);
                if (phwsv != null) {
                    phwsv.startSayAnimation(0);
                }

            } else if (type == 2) {//所有位置停止闪烁，并标记发言者
                // Type 2 walks users by their pos rather than by seat index, so empty seats are
                // not touched by this loop.
                for (int i = 0; i < users.size(); i++) {
                    int up = users.get(i).pos;
                    phwsv = phwsvs.get(up);
                    if (phwsv != null) {
                        phwsv.startSayAnimation(-1);
                        if (position == up) {
                            pointList.get(up).setVisibility(View.VISIBLE);
                            phwsv.headView.setSayBg(true);
                        } else {
                            pointList.get(up).setVisibility(View.INVISIBLE);
                            phwsv.headView.setSayBg(false);
                        }
                    }
                }

            } else if (type == 3) {//指定位置停止闪烁
                phwsv = phwsvs.get(position);
                if (phwsv != null) {
                    phwsv.startSayAnimation(-1);
                }
            }
        }
    }


    /**
     * A User is built from the join message with the LIVE state. isInRoom matches by id and, for a
     * known user, only resets that user's state to LIVE without copying the new fields. Only a new
     * user is appended, and then the room is cached under "tempRoom".
     */
    private void updateRoomUsers(CUPMessage cm) {
        PlayRoom.User puser = new PlayRoom().new User();
        puser.id = cm.id;
        puser.name = cm.name;
        puser.intro = cm.intro;
        puser.sex = cm.sex;
        puser.icon = cm.icon;
        puser.pos = cm.position;
        puser.grade = cm.grade;
        puser.won = cm.won;
        puser.lost = cm.lost;
        puser.score = cm.score;
        puser.draw = cm.draw;
        puser.state = GameCon.USERSTATE_LIVE;
        if (!isInRoom(puser)) {
            hallActivity.roomUsers.add(puser);
            ACache.get(hallActivity.getApplicationContext()).put("tempRoom", hallActivity.proom);
        }
    }


    /**
     * Removes the user with this id, if present, and writes the cache again. An unknown id changes
     * nothing.
     */
    private void updateRoomUsers(String userID) {
        PlayRoom.User leaveUser = getUser(userID);
        if (leaveUser != null) {
            hallActivity.roomUsers.remove(leaveUser);
            ACache.get(hallActivity.getApplicationContext()).put("tempRoom", hallActivity.proom);
        }
    }

    /**
     * Besides answering the question, this sets a matched user's state back to LIVE.
     * updateRoomUsers relies on that when someone rejoins.
     */
    private boolean isInRoom(PlayRoom.User user) {
        boolean found = false;
        int index = -1;
        for (int i = 0; i < hallActivity.roomUsers.size(); i++) {
            if (hallActivity.roomUsers.get(i).id.equals(user.id)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            found = true;
            hallActivity.roomUsers.get(index).state = GameCon.USERSTATE_LIVE;
        }
        return found;
    }

    /**
     * Returns the pos of the last user whose id matches, or 0 when none does. Callers cannot tell
     * a missing id from seat 0.
     */
    private int checkPosById(String id) {
        int pos = 0;
        for (PlayRoom.User user : hallActivity.roomUsers) {
            if (user.id.equals(id)) {
                pos = user.pos;
            }
        }
        return pos;
    }


    /**
     * The duration string is parsed with Integer.valueOf. Every second the remaining count is
     * shown, and on completion the label is set to "1". Stages 8 and 11 then hide the mic panel
     * and set Free mode, and actions 12 and 13 also drop to bottom layout 1. Callers in this class
     * pass -1 for action, and dealNightDayInfo passes -1 for stage too.
     */
    private void startTimeUtil(String time, final int stage, final int action) {
        if (timeUtil != null) {
            timeUtil.stop();
            timeUtil = null;
        }
        timeUtil = new TimeUtil(new TimeUtil.ITimer() {
            @Override
            public void onComplete() {  //times  a round discount to 0
                hallActivity.tv_night2day_time.setText("1");
                if (stage == 11 || stage == 8) {
                    hallActivity.setMicStateLLShow(false);
                    setLimitMic(false, 1);//自由模式
                }
                if (action == 13 || action == 12) {
                    hallActivity.setBottomLayout(1);
                    hallActivity.setMicStateLLShow(false);
                    setLimitMic(false, 1);//自由模式
                }
            }

            @Override
            public void onPerSecond(int times) { //every one sec CallBack
                hallActivity.tv_night2day_time.setText(String.valueOf(times));
            }
        }, Integer.valueOf(time));
        timeUtil.start();
    }


    /**
     * Empty night or day strings count as 0. The timer restarts from tn.time for every stage. For
     * night 0, the day sound plays only when day equals lastDay + 1. With lastDay 1 and day 2 it
     * plays and lastDay becomes 2, so later stages of day 2 do not replay it. For night 1, the
     * background loop and night sound start and the speaker marks are cleared.
     */
    private void dealNightDayInfo(TurnNight tn) {
        int night = Integer.valueOf(TextUtils.isEmpty(tn.night) ? "0" : tn.night);
        int day = Integer.valueOf(TextUtils.isEmpty(tn.day) ? "0" : tn.day);
        showNightDayView(true);
        hallActivity.setMicStateLLShow(false);
        startTimeUtil(tn.time, -1, -1);

        if (night == 0) {
            hallActivity.setBottomLayout(selfDead ? 1 : 2);
            hallActivity.moon2sun.setImageDrawable(hallActivity.getResources().getDrawable(R.mipmap.pop_day_sun));
            String ti = hallActivity.getString(R.string.day) + tn.day;
            hallActivity.tv_night2day.setText(ti);
            if ((day - 1) == lastDay) {
                hallActivity.media.playVoice("day.mp3");
                hallActivity.nMedia.stop();
                lastDay = day;
            }
        } else if (night == 1) {
            hallActivity.nMedia.playVoice("back.mp3");
            hallActivity.media.playVoice("night.mp3");
            setHeadViewSpeakStateFree(2, -1);
            hallActivity.setBottomLayout(selfDead ? 1 : 3);
            hallActivity.moon2sun.setImageDrawable(hallActivity.getResources().getDrawable(R.mipmap.pop_night_day_moon));
            String ti = hallActivity.getString(R.string.night) + tn.day;
            hallActivity.tv_night2day.setText(ti);
        }
    }

    /**
     * Only DieInfo entries whose night is "1" and that list people are included, shown as position
     * + 1. For example, positions 0 and 2 give the player text, then "[1],[3]", then
     * last_night_die. If nothing was added, the length still equals the player prefix, and
     * last_night_safe is used instead.
     */
    private void dealDayDesc() {
        dayDesc = "";
        if (dieInfos.size() > 0) {
            dayDesc = dayDesc + hallActivity.getString(R.string.player);
            for (DieInfo dieInfo : dieInfos) {
                int n = Integer.valueOf(TextUtils.isEmpty(dieInfo.night) ? "0" : dieInfo.night);
                if (dieInfo.pList.size() > 0 && n == 1) {

                    for (DieInfo.Person p : dieInfo.pList) {
                        dayDesc = dayDesc + "[" + (p.position + 1) + "],";
                    }
                }
            }

            if (dayDesc.length() != hallActivity.getString(R.string.player).length()) {
                dayDesc = dayDesc.substring(0, dayDesc.length() - 1);
                dayDesc = dayDesc + hallActivity.getString(R.string.last_night_die);
            } else {
                dayDesc = hallActivity.getString(R.string.last_night_safe);
            }
        } else {
            dayDesc = hallActivity.getString(R.string.last_night_safe);
        }
        if (!TextUtils.isEmpty(dayDesc)) {
            hallActivity.setNightDayDesc(dayDesc);
        }
    }


    //显示或隐藏中间夜晚白天ui
    private void showNightDayView(boolean show) {
        if (show) {
            if (hallActivity.night_day.getVisibility() == View.GONE) {
                hallActivity.night_day.setVisibility(View.VISIBLE);
                hallActivity.adapter.showHeadView(true);
                hallActivity.night_day.startAnimation(AnimationUtils.loadAnimation(hallActivity, R.anim.popshow_anim));
            }
        } else {
            if (hallActivity.night_day.getVisibility() == View.VISIBLE) {
                hallActivity.night_day.setVisibility(View.GONE);
                hallActivity.adapter.showHeadView(false);
                hallActivity.night_day.startAnimation(AnimationUtils.loadAnimation(hallActivity, R.anim.pophidden_anim));
            }
        }
    }


    //重置所有用户状态

    private void resetAllUserState() {
        if (hallActivity.leaveUserIds.size() > 0) {
            for (String leaveUserId : hallActivity.leaveUserIds) {
                updateRoomUsers(leaveUserId);
            }
        }
        hallActivity.leaveUserIds.clear();
        hallActivity.activity_hall_ready.setVisibility(View.VISIBLE);
        hallActivity.gameStart = false;
        if (runForUsers != null) {
            runForUsers.clear();
        }
        GameMessageManager.getGameMessageManager(hallActivity).releaseRes();
        // After a reset no one is ready, so the admin's start button goes back to gray and cannot
        // be clicked.
        if (hallActivity.selfId.equals(hallActivity.roomAdminId)) {
            hallActivity.activity_hall_ready.setClickable(false);
            hallActivity.activity_hall_ready.setBackground(hallActivity.getResources().getDrawable(R.mipmap.activity_hall_ready_gray));
        }
        for (ImageView view : hallActivity.pointList) {
            view.setVisibility(View.INVISIBLE);
        }

        showNightDayView(false);
        if (hallActivity.roomUsers != null && hallActivity.roomUsers.size() > 0) {
            ArrayList<PlayRoom.User> newList = new ArrayList<>();
            hallActivity.setBottomLayout(2);
            if (hallActivity.playerListView != null && hallActivity.playerListView.size() > 0) {
                for (PlayerHeadWithSayView playerHeadWithSayView : hallActivity.playerListView) {
                    playerHeadWithSayView.startSayAnimation(-1);
                    PlayerHeadView playerHeadView = playerHeadWithSayView.headView;
                    // Locked seats keep their locked background, and every other seat is reset
                    // before occupied ones are redrawn below.
                    if (!playerHeadView.isLocked()) {
                        playerHeadView.resetView();
                    } else {
                        playerHeadView.setBackGround(PlayerHeadView.TYPE_LOCKED);
                    }
                }

            }

            // Each user loses their stored roles and is set to LIVE. Their seat gets its icon,
            // host mark, local-player highlight and blacklist mark again.
            for (PlayRoom.User user : hallActivity.roomUsers) {
                user.selfRole.clear();
                if (hallActivity.playerListView != null && hallActivity.playerListView.size() > 0) {
                    user.state = GameCon.USERSTATE_LIVE;
                    PlayerHeadView headView = getPlayHeadView(user.pos);
                    headView.setPlayerHead(user.icon);
                    if (hallActivity.roomAdminId.equals(user.id)) {
                        headView.setIsHost(true);
                        if (hallActivity.selfId.equals(user.id)) {
                            hallActivity.isRoomAdmin = true;
                        }

                    }
                    if (hallActivity.selfPos == user.pos) {
                        getPlayHeadView(hallActivity.selfPos).setBackGround(PlayerHeadView.TYPE_ISCHECKED);
                    }
                    if (hallActivity.blackIds != null && hallActivity.blackIds.contains(user.id)) {
                        headView.isBlack(true);
                    }
                    hallActivity.micStateLL.setVisibility(View.GONE);
                    newList.add(user);
                }
            }
            if (hallActivity.isRoomAdmin) {
                hallActivity.activity_hall_ready_tv.setText(hallActivity.getString(R.string.start));
            } else {
                hallActivity.activity_hall_ready_tv.setText(hallActivity.getString(R.string.ready));
            }
            // newList holds the same User objects in the same order, so the replacement keeps
            // every user when seat views exist. If playerListView is empty, no user is added and
            // roomUsers ends up empty.
            hallActivity.roomUsers.clear();
            hallActivity.roomUsers.addAll(newList);
        }


        selfDead = false;
        dieInfos.clear();
        roleInfo = null;
        lastDay = 1;
        setLimitMic(false, 1);
        if (timeUtil != null) {
            timeUtil.stop();
            timeUtil = null;
        }


    }


    //通过角色位置重置用户状态
    private boolean resetUserStateByPos(int position, int state) {
        // Every user at the position gets the new state. The return value is true when the state
        // is DEAD, the position is the local seat and the list is not empty. For example, state
        // DEAD at selfPos returns true, and the same state at another seat returns false.
        boolean selfDead = false;
        for (int i = 0; i < hallActivity.roomUsers.size(); i++) {
            PlayRoom.User u = hallActivity.roomUsers.get(i);
            if (u.pos == position) {
                u.state = state;
            }
            if (state == GameCon.USERSTATE_DEAD && (position == hallActivity.selfPos)) {
                selfDead = true;
            }
        }
        return selfDead;
    }

    @Override
    public void onClick(View view) {
        PlayerHeadWithSayView p = (PlayerHeadWithSayView) view;
        int pos = Integer.valueOf(p.headView.getNubText()) - 1;

        if (hallActivity.isRoomAdmin && p.headView.isLocked()) {
            // When the admin taps a locked seat, the tap is refused with a toast if the seats left
            // open after lockedRoomNum already reach MAX_PLAYER_USER_NUM. Otherwise it is refused
            // if the seat number itself is above MAX_PLAYER_USER_NUM.
            if (GameCon.MAX_ROOM_USER_NUM - hallActivity.lockedRoomNum >= GameCon.MAX_PLAYER_USER_NUM) {
                BeldelinToastUtil.showMessage(hallActivity, " Max player num is " + GameCon.MAX_PLAYER_USER_NUM);
                return;
            } else {
                if (Integer.valueOf(p.headView.getNubText()) > GameCon.MAX_PLAYER_USER_NUM) {
                    BeldelinToastUtil.showMessage(hallActivity, "Can't open it ");
                    return;
                }
            }
        } else {
            //房间管理员 游戏中不操作空位、锁定位和state为3的玩家
            if (hallActivity.isRoomAdmin && hallActivity.gameStart) {
                PlayRoom.User user = getUser(pos);
                // && binds tighter than ||, so this returns for a seat whose user has left, for an
                // empty seat, or for a locked seat.
                if (user != null && user.state == GameCon.USERSTATE_LEAVE || user == null || p.headView.isLocked()) {
                    return;
                }
            } else {
                //房间管理员
                if (hallActivity.isRoomAdmin && !p.headView.isLocked()) {
                    //如果是普通模式
                    if (GameCon.GAME_MODE == GameCon.GAME_STAND_MODE) {
                        PlayRoom.User user = getUser(pos);
                        if (user == null) {
                            return;
                        }
                    } else if (GameCon.GAME_MODE == GameCon.GAME_SINGLE_MODE) {
                        // In single mode, once the open seats are at or below MIN_PLAYER_COUNT,
                        // the admin's tap on an empty seat shows a minimum-player toast instead of
                        // the window.
                        if (GameCon.MAX_ROOM_USER_NUM - hallActivity.lockedRoomNum <= GameCon.MIN_PLAYER_COUNT) {
                            PlayRoom.User user = getUser(pos);
                            if (user == null) {
                                BeldelinToastUtil.showMessage(hallActivity, "Min " + GameCon.MIN_PLAYER_COUNT + hallActivity.getString(R.string.min_6));
                                return;
                            }
                        }
                    }

                } else {
                    //非管理员
                    if (!hallActivity.isRoomAdmin && !p.headView.isLocked()) {
                        PlayRoom.User user = getUser(pos);
                        if (user != null && user.state == GameCon.USERSTATE_LEAVE) {
                            return; //非房间管理员 此玩家state为3则不弹出操作框
                        }
                    }
                }
            }

        }
        // The window is always constructed, but non-admins see it only for an occupied seat.
        // Otherwise the click is only logged.
        PopPersonDetails dialog = new PopPersonDetails(roleInfo, view, getPlayHeadView(pos), hallActivity,
                hallActivity.proom.id, hallActivity.lockedRoomNum,
                hallActivity.roomUsers, hallActivity, this);
        if (hallActivity.isRoomAdmin || getUser(pos) != null) {
            dialog.showPopDetails(hallActivity.backView);
        } else {
            LogUtil.d(TAG, "!hallActivity.isRoomAdmin && getUser(pos) == null");
        }
    }


    /**
     * Finds the first user seated at this position, or returns null for an empty seat.
     */
    private PlayRoom.User getUser(int position) {
        for (PlayRoom.User user : hallActivity.roomUsers) {
            if (user.pos == position) {
                return user;
            }
        }
        return null;
    }


    /**
     * Looks up a user by id. Other classes in the package call it too, because it is
     * package-private.
     */
    PlayRoom.User getUser(String id) {
        for (PlayRoom.User user : hallActivity.roomUsers) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }


    @Override
    public void sendOrder(String prep) {
        if (!TextUtils.isEmpty(prep)) {
            SendUtils.sendMsg(hallActivity.sslClient, hallActivity.proom, prep);
        }
    }

    @Override
    public void onFresh(DisplayMsg msg) {
        hallActivity.adapter.addItem(msg);
        hallActivity.activity_hall_recyclerView.scrollToPosition(hallActivity.adapter.getItemCount() - 1);
    }


    /**
     * Null or empty blacklists mean no one is blacklisted.
     */
    private boolean isInBlack(String id) {
        return hallActivity.blackIds != null && hallActivity.blackIds.size() > 0 && hallActivity.blackIds.contains(id);
    }

    /**
     * Restores a running game after a sync. When start is "1", the game flags, day counter, timer,
     * header and mute state are set without the stage sounds. The speaker mark, role message and
     * per-player restore then run whether or not the game has started.
     */
    private void dealSynInfo(SynInfo synInfo) {
        if (synInfo.start.equals("1")) {
            hallActivity.gameStart = true;
            lastDay = TextUtils.isEmpty(synInfo.day) ? 1 : Integer.valueOf(synInfo.day);
            hallActivity.activity_hall_ready.setVisibility(View.GONE);
            showNightDayView(true);
            // Unlike the day and night fields, stage is parsed without an empty check. The parsed
            // stage lets the timer run the stage 8 and 11 clean-up when it finishes.
            startTimeUtil(synInfo.duration, Integer.valueOf(synInfo.stage), -1);
            int night = Integer.valueOf(TextUtils.isEmpty(synInfo.night) ? "0" : synInfo.night);
            int day = Integer.valueOf(TextUtils.isEmpty(synInfo.day) ? "0" : synInfo.day);
            if (night == 0) {
                hallActivity.setBottomLayout(selfDead ? 1 : 2);
                hallActivity.moon2sun.setImageDrawable(hallActivity.getResources().getDrawable(R.mipmap.pop_day_sun));
                String ti = hallActivity.getString(R.string.day) + day;
                hallActivity.tv_night2day.setText(ti);
                dayDesc = "";
            } else if (night == 1) {
                setHeadViewSpeakStateFree(2, -1);
                hallActivity.setBottomLayout(selfDead ? 1 : 3);
                hallActivity.moon2sun.setImageDrawable(hallActivity.getResources().getDrawable(R.mipmap.pop_night_day_moon));
                String ti = hallActivity.getString(R.string.night) + day;
                hallActivity.tv_night2day.setText(ti);
            }

            if (!TextUtils.isEmpty(synInfo.mute)) {
                if ("1".equals(synInfo.mute)) {
                    setLimitMic(true, 2);
                    //禁言时关闭麦克风
                    GameHallVoiceManager.getInstance(hallActivity).micDown();
                    BeldelinToastUtil.showMessage(hallActivity, hallActivity.getString(R.string.you_block));
                } else if ("0".equals(synInfo.mute)) {
                    setLimitMic(false, 1);
                }
            }
            setAllHeadViewReadyState();
        }
        if (!TextUtils.isEmpty(synInfo.speak)) {
            int speak = Integer.valueOf(synInfo.speak);
            if (speak >= 0) {
                setHeadViewSpeakStateFree(2, speak);
            }
        }
        if (synInfo.roles != null) {
            gameMessageManager.setSystemMsg(synInfo);
        }
        if (synInfo.players != null && synInfo.players.size() > 0) {
            for (SynInfo.Player p : synInfo.players) {
                int adminPos = checkPosById(hallActivity.roomAdminId);
                // The admin's seat is never shown as ready, even when its prep is "1".
                if (p.prep.equals("1") && p.pos != adminPos) {
                    getPlayHeadView(p.pos).setHasReady(true);
                } else {
                    getPlayHeadView(p.pos).setHasReady(false);
                }
                // Only players who are online and not alive are marked dead. For the local seat,
                // selfDead is also set so later layout choices use bottom layout 1.
                if (!p.alive.equals("1") && p.online.equals("1")) {
                    PlayRoom.User u = getUser(p.pos);
                    if (u != null) {
                        u.state = GameCon.USERSTATE_DEAD;
                    }
                    LogUtil.d(TAG, "SynInfo.Player==>" + p.pos + p.alive);
                    if (p.pos == hallActivity.selfPos) {
                        getPlayHeadView(p.pos).setBackGround(PlayerHeadView.TYPE_DIE_SELF);
                        selfDead = true;
                    } else {
                        getPlayHeadView(p.pos).setBackGround(PlayerHeadView.TYPE_DIE);
                    }

                }
                // The local player's synced role goes into selfRole so isCupid can read it. Role
                // icons are shown for every online player whose role the sync includes.
                if (p.pos == hallActivity.selfPos && !TextUtils.isEmpty(p.role)) {
                    hallActivity.roomUsers.get(getUserIndex()).selfRole.put(p.pos + "", p.role);
                }
                if (!TextUtils.isEmpty(p.role) && p.online.equals("1")) {
                    getPlayHeadView(p.pos).setRoleIcon(p.role);
                }
                if (!TextUtils.isEmpty(p.lover) && p.lover.equals("1")) {
                    getPlayHeadView(p.pos).setHasHeart(true);
                }

                // A negative chief value means there is no sheriff, so no seat gets the mark.
                if (synInfo.chief >= 0 && synInfo.chief == p.pos) {
                    getPlayHeadView(p.pos).setSheriff(true);
                }
            }
        }
    }


}
