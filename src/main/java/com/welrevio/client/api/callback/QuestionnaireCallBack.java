package com.welrevio.client.api.callback;

/**
 * An empty interface; implementing it obliges no methods at all.
 */
public interface QuestionnaireCallBack {
}
