package com.velberia.shiyou.omnisdk.api.interfaces

import androidx.annotation.NonNull
import com.velberia.shiyou.omnisdk.api.entity.PayInfo
import com.velberia.shiyou.omnisdk.api.entity.RoleInfo

/**
 * SDK 内部自定义数据采集点接口
 * <p>
 * 应在游戏正确对应的阶段 调用对应数据采集方法
 */
interface IDataMonitor{
    /**
     * 游戏开始加载基础配置
     */
    fun onGameLoadConfig()

    /**
     * 加载更新资源
     */
    fun onGameLoadResource()

    /**
     * 首个创角
     */
    fun onCreateRole(@NonNull roleInfo: RoleInfo)

    /**
     * 进入游戏
     */
    fun onEnterGame(@NonNull roleInfo: RoleInfo)

    /**
     * 游戏角色升级
     */
    fun onRoleLevelUp(@NonNull roleInfo: RoleInfo)

    /**
     * 打开游戏公告
     */
    fun onOpenAnnouncement()

    /**
     * 关闭游戏公告
     */
    fun onCloseAnnouncement()

    /**
     * 新手任务
     */
    fun onNewUserMission(@NonNull roleInfo: RoleInfo)

    /**
     * 自定义事件
     */
    fun onEvent(@NonNull roleInfo: RoleInfo, @NonNull eventId: String, @NonNull eventDesc: String, eventVal: Int, @NonNull eventBody: String)

    /**
     * 完成购买
     */
    fun onPayFinish(@NonNull payInfo: PayInfo)

    /**
     * 使用公开码充值
     */
    fun onPublicFunCodeUse(
        @NonNull roleInfo: RoleInfo,
        @NonNull funCode: String,
        @NonNull funCodeDesc: String,
        @NonNull funCodeType: String,
        @NonNull funCodeBatchId: String,
    )

    /**
     * 使用私有码充值
     */
    fun onPrivateFunCodeUse(
        @NonNull roleInfo: RoleInfo,
        @NonNull funCode: String,
        @NonNull funCodeDesc: String,
        @NonNull funCodeType: String,
        @NonNull funCodeBatchId: String,
    )

    /**
     * 积分消费
     */
    fun onVirtualCurrencyConsume(
        @NonNull roleInfo: RoleInfo,
        amount: Int,
        @NonNull virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        @NonNull itemName: String,
        itemNum: Int,
        @NonNull itemType: String,
    )

    /**
     * 充值获取积分
     */
    fun onVirtualCurrencyPurchase(
        @NonNull roleInfo: RoleInfo,
        amount: Int,
        @NonNull virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        @NonNull gameTradeNo: String,
    )

    /**
     * 奖励获取积分
     */
    fun onVirtualCurrencyReward(
        @NonNull roleInfo: RoleInfo,
        amount: Int,
        @NonNull virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        @NonNull gainChannel: String,
        @NonNull gainChannelType: String,
        @NonNull gameTradeNo: String,
    )

    /**
     * 开始体力消耗
     */
    fun onMissionBegin(
        @NonNull roleInfo: RoleInfo,
        @NonNull missionId: String,
        @NonNull missionName: String,
        doMissionTimes: Int,
        roleCurrentPower: Int,
        @NonNull customParams: String = "",
    )

    /**
     * 体力消耗成功
     */
    fun onMissionSuccess(
        @NonNull roleInfo: RoleInfo,
        @NonNull missionId: String,
        @NonNull missionName: String,
        doMissionTimes: Int,
        roleCurrentPower: Int,
        @NonNull customParams: String = "",
    )

    /**
     * 体力消耗失败
     */
    fun onMissionFail(
        @NonNull roleInfo: RoleInfo,
        @NonNull missionId: String,
        @NonNull missionName: String,
        doMissionTimes: Int,
        roleCurrentPower: Int,
        @NonNull customParams: String = ""
    )

    /**
     * 添加全局数据
     */
    fun addCommonAttribute(@NonNull key: String, @NonNull value: String)
}
