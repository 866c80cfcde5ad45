package com.welrevio.client.api.entity;

/**
 * 问卷任务信息
 */
public class QuestInfo {
}
