/*
 * Social calls, each pairing an info entity with its own callback: invite, challenge request and
 * achievement update.
 */
package com.welrevio.client.api;

import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.RequestChallengeCallback;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.RequestChallengeInfo;

/**
 * 社交接口：邀请、挑战、成就
 */
public interface ISocial {
    void invite(InviteInfo inviteInfo, InviteCallback inviteCallback);

    void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback requestChallengeCallback);

    void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback updateAchivementCallback);

    /**
     * Unlike the three calls above, this takes no info entity, only the callback and an extra JSON
     * text.
     */
    void showAchivement(ShowAchivementCallback showAchivementCallback, String extJsonParam);
}
