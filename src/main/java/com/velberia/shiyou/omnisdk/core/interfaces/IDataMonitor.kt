package com.velberia.shiyou.omnisdk.core.interfaces

import com.velberia.shiyou.omnisdk.core.entity.PayInfo
import com.velberia.shiyou.omnisdk.core.entity.RoleInfo

/**
 * No method here returns a result or takes a callback, so callers cannot learn whether a report
 * was delivered. Most reports take the current RoleInfo first. Currency amounts, totals and item
 * counts are Int, so none can exceed 2147483647. The three mission reports share one parameter
 * list, and the two fun-code reports share another. A caller can therefore pass the same values to
 * begin, success and fail, or to the public and private forms.
 */
interface IDataMonitor {
    /**游戏初始化完成上报*/
    fun onGameLoadResource()

    /**游戏加载完成上报*/
    fun onGameLoadConfig()

    /**新用户引导任务上报*/
    fun onNewUserMission(roleInfo: RoleInfo)

    /**虚拟货币购买上报
    @param amount 虚拟币数量
    @param virtualCurrencyType 虚拟币类型
    @param virtualCurrencyTotal 玩家身上拥有的虚拟币数量。
    @param gameTradeNo 交易号*/
    fun onVirtualCurrencyPurchase(
        roleInfo: RoleInfo,
        amount: Int,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        gameTradeNo: String
    )

    /**虚拟货币消耗上报
    @param amount 消耗虚拟币数量
    @param virtualCurrencyType 虚拟币类型
    @param virtualCurrencyTotal 虚拟币剩余数量
    @param itemName 物品名称
    @param itemNum 物品数量
    @param itemType 物品类型*/
    fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo,
        amount: Int,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        itemName: String,
        itemNum: Int,
        itemType: String
    )

    /**虚拟货币获得上报
     * @param amount 获得虚拟币数量
     * @param virtualCurrencyType 虚拟币类型
     * @param virtualCurrencyTotal 虚拟币总量
     * @param gainChannel 获得虚拟币渠道
     * @param gainChannelType 获得虚拟币渠道类型
     * @param gameTradeNo 交易号*/
    fun onVirtualCurrencyReward(
        roleInfo: RoleInfo,
        amount: Int,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        gainChannel: String,
        gainChannelType: String,
        gameTradeNo: String
    )


    /**玩家升级上报*/
    fun onRoleLevelUp(roleInfo: RoleInfo)

    /**玩家创建角色*/
    fun onCreateRole(roleInfo: RoleInfo)

    /**玩家开始关卡
     * @param missionId  关卡id*/
    fun onMissionBegin(
        roleInfo: RoleInfo,
        missionId : String,
        missionName : String,
        doMissionTimes : Int,
        roleCurrentPower : Int,
        customParams : String
    )

    /**玩家关卡成功
     * @param missionId  关卡id */
    fun onMissionSuccess(
        roleInfo: RoleInfo,
        missionId : String,
        missionName : String,
        doMissionTimes : Int,
        roleCurrentPower : Int,
        customParams : String
    )

    /**玩家关卡失败
     * @param missionId  关卡id*/
    fun onMissionFail(
        roleInfo: RoleInfo,
        missionId : String,
        missionName : String,
        doMissionTimes : Int,
        roleCurrentPower : Int,
        customParams : String
    )

    /**公共转换码使用
     * @param funCode 转换码，只能用英文、数字、下划线和中划线
     * @param funCodeDesc 转换码描述， 可以是任意GBK编码能识别到的字符
     * @param funCodeType 转换码类型名称
     * @param funCodeBatchId 转换码批次id*/
    fun onPublicFunCodeUse(
        roleInfo: RoleInfo,
        funCode : String,
        funCodeDesc : String,
        funCodeType : String,
        funCodeBatchId : String
    )

    /**私有转换码使用
     * @param funCode 转换码，只能用英文、数字、下划线和中划线
     * @param funCodeDesc 转换码描述， 可以是任意GBK编码能识别到的字符
     * @param funCodeType 转换码类型名称
     * @param funCodeBatchId 转换码批次id*/
    fun onPrivateFunCodeUse(
        roleInfo: RoleInfo,
        funCode : String,
        funCodeDesc : String,
        funCodeType : String,
        funCodeBatchId : String
    )

    /**添加common，会去做去重处理*/
    fun addCommonAttribute(key: String, value: String)

    /**打开游戏公告
     * 注意：使用该方法之前需要先申请它的使用权限。*/
    fun onOpenAnnouncement()

    /**关闭游戏公告
     * 注意：使用该方法之前需要先申请它的使用权限。*/
    fun onCloseAnnouncement()

    /**支付完成
     * @param payInfo 支付信息*/
    fun onPayFinish(payInfo: PayInfo)

    /**
     * Like onCreateRole and onRoleLevelUp, this report takes only RoleInfo, so every role detail
     * it needs must already be set there.
     */
    fun onEnterGame(roleInfo: RoleInfo)

    /**其他自定义事件上报
     * @param eventId 事件ID，其命名规范为：i开头+3位页面ID+3位业务ID+3位自定义id，如i111111111，如果没有进行基础事件申请则所有字段都填写0；
     * @param eventDesc  事件描述，必须使用GBK编码能识别的字符，且最大不超过64个字符；如果基础事件申请该项为空值时，则所有字段都填null；
     * @param eventVal int型的数字4个字节(-2147483647~2147483647),预留字段
     * @param eventBody 长文本字符串，命名规范为:"包名","角色名称","角色ID","partnerid","能生手游专属教育ID","事件时间","自定义key","自定义Value"------------, 一个属性多个项时,用";"进行分隔,最大不超过512字节"*/
    fun onEvent(roleInfo: RoleInfo,eventId: String, eventDesc: String, eventVal: Int, eventBody: String)
}
