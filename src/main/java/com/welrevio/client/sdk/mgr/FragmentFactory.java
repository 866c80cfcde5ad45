/*
 * Turns a numeric screen code into a new fragment for the dialog activity to show. The codes fall
 * in three ranges: 101-104 for the sign-in screens, 1101-1106 for password recovery, the
 * existing-account screen and the bind tips, and 2101-2106 for pay and account binding. Each call
 * builds a fresh instance, so no screen object is reused from one switch to the next.
 */
package com.welrevio.client.sdk.mgr;

import com.welrevio.client.sdk.fragment.BandingEGAccountFragment;
import com.welrevio.client.sdk.fragment.BaseFragment;
import com.welrevio.client.sdk.fragment.ChooseWhichPaymentFragment;
import com.welrevio.client.sdk.fragment.FindEmailNewFragment;
import com.welrevio.client.sdk.fragment.FindPwdEmailXSFragment;
import com.welrevio.client.sdk.fragment.FindPwdStyleNewFragment;
import com.welrevio.client.sdk.fragment.FindResetPwdFragment;
import com.welrevio.client.sdk.fragment.GameNewPayInputPwdFragment;
import com.welrevio.client.sdk.fragment.LoginBandTipsFragment;
import com.welrevio.client.sdk.fragment.LoginBandingNewFragment;
import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sdk.fragment.LoginHadAccFragment;
import com.welrevio.client.sdk.fragment.LoginNewLoginFragment;
import com.welrevio.client.sdk.fragment.LoginRelateFragment;
import com.welrevio.client.sdk.fragment.RechargeAndBuyNewFragment;
import com.welrevio.client.sdk.fragment.RegBandingEGAccountFragment;
import com.welrevio.client.sdk.fragment.RegNewFragment;

/**
 * The screen for each code NewMainDialogActivity switches to (its "Action" names). The pay
 * screens are 2101-2105; 2107 ("BindEmail") gives no screen.
 */
public class FragmentFactory {

    /**
     * A plain switch with no state. For example, tag 1104 returns a new FindResetPwdFragment. Tag
     * 2107, 0 or any code outside the listed cases reaches the default and yields null, so a
     * caller must check for null before adding the result.
     */
    public static BaseFragment createNewFragment(int tag) {
        switch (tag) {
            case 101:
                return new LoginEntryNewFragment();
            case 102:
                return new LoginNewLoginFragment();
            case 103:
                return new RegNewFragment();
            case 104:
                return new LoginRelateFragment();
            case 1101:
                return new FindPwdStyleNewFragment();
            case 1102:
                return new FindPwdEmailXSFragment();
            case 1103:
                return new FindEmailNewFragment();
            case 1104:
                return new FindResetPwdFragment();
            case 1105:
                return new LoginHadAccFragment();
            case 1106:
                return new LoginBandTipsFragment();
            case 2101:
                return new ChooseWhichPaymentFragment();
            case 2102:
                return new GameNewPayInputPwdFragment();
            case 2103:
                return new LoginBandingNewFragment();
            case 2104:
                return new RechargeAndBuyNewFragment();
            case 2105:
                return new RegBandingEGAccountFragment();
            case 2106:
                return new BandingEGAccountFragment();
            default:
                return null;
        }
    }
}
