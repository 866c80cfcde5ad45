package com.welrevio.client.api;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * 数据上报接口
 */
public interface IDataMonitor {

    /**
     * 增加公共属性
     * @param prop 属性名
     * @param str 属性值
     */
    void addCommonAttribute(String prop, String str);

    /**
     * 游戏配置加载
     */
    void onGameLoadConfig();

    /**
     * 游戏资源加载
     */
    void onGameLoadResource();

    /**
     * 打开公告
     */
    void onOpenAnnouncement();

    /**
     * 关闭公告
     */
    void onCloseAnnouncement();

    /**
     * 虚拟币购买, 游戏内有充值的时候需要调用
     * @param role              角色信息
     * @param currencyAmount    虚拟币数量
     * @param currencyType      虚拟币类型
     * @param paymentType       支付渠道
     * @param virtualCurrencyAmount 购买后虚拟币剩余数量
     */
    void onVirtualCurrencyPurchase(RoleInfo role, int currencyAmount,
                                   String currencyType, int virtualCurrencyAmount,
                                   String paymentType);
    /**
     * 虚拟币奖励, 游戏内任务奖励、充值赠送的时候需要调用
     * @param role                      角色信息
     * @param currencyAmount            虚拟币数量
     * @param reason                    奖励理由
     * @param virtualCurrencyAmount     奖励后虚拟币剩余数量
     * @param paymentType               奖励渠道
     * @param extras                    这条数据的其他信息放到这个Json里面
     */
    void onVirtualCurrencyReward(RoleInfo role, int currencyAmount,
                                 String reason, int virtualCurrencyAmount,
                                 String paymentType, String currencyType, String extras);

    /**
     * 虚拟币消耗, 需要发放实际道具的时候,需要调用这个接口
     * @param role                      角色信息
     * @param currencyAmount            虚拟币数量
     * @param currencyType              虚拟币类型
     * @param virtualCurrencyAmount     虚拟币剩余总量
     * @param inGamePropsType           虚拟币购买的道具类型
     * @param inGamePropsAmount         虚拟币购买的道具具体数量
     * @param inGamePropsName           虚拟币购买的道具名
     */
    void onVirtualCurrencyConsume(RoleInfo role, int currencyAmount, String currencyType,
                                  int virtualCurrencyAmount, String inGamePropsType,
                                  int inGamePropsAmount, String inGamePropsName);

    /**
     * 角色等级变化, 角色成长的时候需要调用
     * @param role                  角色信息
     */
    void onRoleLevelup(RoleInfo role);

    /**
     * 有角色创建时触发, 只有在有角色的时候才生效
     * @param role                  角色信息
     */
    void onCreateRole(RoleInfo role);
    /**
     * 有角色进入游戏时触发, 只有在有角色的时候才生效
     * @param role                  角色信息
     */
    void onEnterGame(RoleInfo role);

    /**
     * 点击某个埋点时触发。
     * @param role              角色信息
     * @param eventId           代表这个埋点的唯一编号
     * @param eventName         这个virtualProps名称
     * @param numberValue       这个virtualProps的数量
     * @param extras            这个virtualProps的其他属性,放到这个json里面
     */
    void onEvent(RoleInfo role,
                 String eventId, String eventName, int numberValue,
                 JSONObject extras);

    /**
     * 任务开始, 当任务开始的时候需要调用
     * @param role                      任务所属角色
     * @param missionId                 任务的唯一id
     * @param missionType               任务类型0-主线 1-支线 2-活动 3-每日 4-成就 5-新手 99-其他
     * @param missionName               任务名
     * @param result                    任务结果 0-成功 1-失败
     * @param missionDetailedType       任务具体类型
     */
    void onMissionBegin(RoleInfo role,
                        String missionId, String missionName,
                        int missionType, int result, String missionDetailedType);
    /**
     * 任务失败, 当任务失败时候需要调用
     * @param role                      任务所属角色
     * @param missionId                 任务的唯一id
     * @param missionType               任务类型0-主线 1-支线 2-活动 3-每日 4-成就 5-新手 99-其他
     * @param missionName               任务名
     * @param result                    任务结果 0-成功 1-失败
     * @param missionDetailedType       任务具体类型
     */
    void onMissionFail(RoleInfo role,
                       String missionId, String missionName,
                       int missionType, int result, String missionDetailedType);
    /**
     * 任务成功, 当任务成功的时候需要调用
     * @param role                      任务所属角色
     * @param missionId                 任务的唯一id
     * @param missionType               任务类型0-主线 1-支线 2-活动 3-每日 4-成就 5-新手 99-其他
     * @param missionName               任务名
     * @param result                    任务结果 0-成功 1-失败
     * @param missionDetailedType       任务具体类型
     */
    void onMissionSuccess(RoleInfo role,
                          String missionId, String missionName,
                          int missionType, int result, String missionDetailedType);

    /**
     * 功能码使用, 只要玩家使用了功能吗就需要调用, 功能码比如分享按钮
     * @param funcNo        功能码标识
     * @param functionName  功能名
     * @param functionType 功能具体类型
     * @param extras        这条数据的其他信息放到这个Json里面
     */
    void onPublicFunCodeUse(RoleInfo role, String funcNo,
                            String functionName, String functionType, String extras);

    /**
     * 功能码使用, 只要玩家使用了功能吗就需要调用, 功能码比如分享按钮
     * @param funcNo 功能码的唯一标识
     * @param extras 这条数据的其他信息放到这个Json里面
     */
    void onPrivateFunCodeUse(RoleInfo role, String funcNo,
                             String functionName, String functionType, String extras);

    /**
     * 新手发放任务, 只需要在发放新手任务奖励的时候调用一次
     */
    void onNewUserMission(RoleInfo roleInfo);

    /**
     * 支付完成
     *
     * @param payInfo
     */
    void onPayFinish(PayInfo payInfo);
}
