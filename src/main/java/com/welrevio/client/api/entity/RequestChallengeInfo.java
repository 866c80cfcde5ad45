package com.welrevio.client.api.entity;

/**
 * 挑战请求信息
 */
public class RequestChallengeInfo {
}
