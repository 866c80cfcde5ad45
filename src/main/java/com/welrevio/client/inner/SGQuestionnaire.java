/*
 * Survey service contract. The callback is supplied once through initQuestionnaire rather than on
 * each open. The refresh methods pass in the current role, either alone, with a question id and
 * title, or with a QuestInfo.
 */
package com.welrevio.client.inner;

import android.app.Activity;

import com.welrevio.client.api.callback.QuestionnaireCallBack;
import com.welrevio.client.api.entity.QuestInfo;
import com.welrevio.client.api.entity.RoleInfo;

/**
 * 问卷服务，由 SDKFactory 按类名 com.welrevio.sgquestionnaire.SGQuestionnaireFactory 创建
 */
public interface SGQuestionnaire {
    void init();

    void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack);

    void openSgQuestionnaire(Activity activity, int questionnaireType, int questionnaireSubType, String jsonParams);

    void refreshQuestionnaire(RoleInfo roleInfo, String questionId, String questionTitle, String customParams);

    void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);

    void refreshQuestionnaireRoleInfo(RoleInfo roleInfo);
}
