/*
 * Questionnaire calls. The init call registers the callback for an activity, and the open call
 * shows one by type and subtype. The two refresh calls give the role and question either as loose
 * fields or as a QuestInfo.
 */
package com.welrevio.client.api;

import android.app.Activity;

import com.welrevio.client.api.callback.QuestionnaireCallBack;
import com.welrevio.client.api.entity.QuestInfo;
import com.welrevio.client.api.entity.RoleInfo;

/**
 * 问卷接口
 */
public interface IQuestionnaire {
    void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack);

    void openSgQuestionnaire(Activity activity, int questionnaireType, int questionnaireSubType, String jsonParams);

    void refreshQuestionnaire(RoleInfo roleInfo, String questionId, String questionTitle, String customParams);

    void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);
}
