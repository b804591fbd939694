package com.zenvinor.sanguo.util;

public class UCSdkConfig {
	
    /**
   调试模式，设置为true时才可以使用测试账号进入游戏，并且会有一些调试信息，仅用于调试阶段。
     */
    public static boolean debugMode = false;

    /**
     *在 UC 开放平台创建的游戏唯一身份的ID，请填写真实的gameId 【必填】
     */
    public static int gameId = 0;

    /**
     *分配给 CP 的渠道ID，请填写真实的 CpId 【必填】
     */
    public static int cpId = 0;

    /**
     *如果游戏有多分区或多游戏服，在 UC 开放平台申请 Service Code 并填写 【必填】
     */
    public static int serverId = 0;
}
