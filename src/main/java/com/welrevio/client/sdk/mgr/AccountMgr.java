/*
 * Keeps saved accounts in memory, most recent first, and mirrors them to StorageMgr as numbered
 * slots plus a slot count. The singleton loads from storage on its first getInstance, using the
 * context from SGHwSDKImpl, so that context must be ready by then. Each change made through
 * setDefault, delDefaultPwd, addDefault or removeAt is followed by save(), which rewrites the
 * slots from the list. Entries with a null or empty name are skipped on both load and save.
 */
package com.welrevio.client.sdk.mgr;

import android.content.Context;

import com.welrevio.client.sdk.api.SGHwSDKImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountMgr {
    private static AccountMgr mInstance;
    /**
     * Index 0 is the default account, the one most recently added or chosen.
     */
    public List<Account> mAccounts;

    public static AccountMgr getInstance() {
        if (mInstance == null) {
            mInstance = new AccountMgr();
            mInstance.load();
        }
        return mInstance;
    }

    public static Context getContext() {
        return SGHwSDKImpl.getInstance().getContext();
    }


    private void load() {
        Context ctx = getContext();
        // Number of stored slots; slots 0 to cursor - 1 are read.
        int cursor = StorageMgr.readAccCusor(ctx);
        mAccounts = new ArrayList<Account>();
        Account acc = null;
        for (int i = 0; i < cursor; i++) {
            String name = StorageMgr.readAccName(ctx, i);
            String old_pwd = StorageMgr.readAccOldPwd(ctx, i);
            String new_pwd = StorageMgr.readAccNewPwd(ctx, i);
            String type = StorageMgr.readAccType(ctx, i);

            // Empty names are dropped, so the list can be shorter than cursor.
            if (name != null && name.length() >= 1) {
                acc = new Account(name, old_pwd, new_pwd, type);
                mAccounts.add(acc);
            }
        }
    }

    public void save() {
        Context ctx = getContext();
        // A null list wipes the stored files instead of writing slots.
        if (mAccounts == null) {
            StorageMgr.clearFiles(ctx);
            return;
        }

        // idx counts only written entries, so blank names close up: [a, "", b] is written as slots
        // 0 and 1 with a count of 2; slots at or past the new count are not read by load.
        int idx = 0;
        //存储顺序 最新登录的存在配置中第一个位置
        int size = mAccounts.size();
        for (int i = 0; i < size; i++) {
            if (mAccounts.get(i).account != null &&
                    mAccounts.get(i).account.length() >= 1) {
                StorageMgr.saveAccName(ctx, idx, mAccounts.get(i).account);
                StorageMgr.saveAccOldPwd(ctx, idx, mAccounts.get(i).old_pwd);
                StorageMgr.saveAccNewPwd(ctx, idx, mAccounts.get(i).new_pwd);
                StorageMgr.saveAccType(ctx, idx, mAccounts.get(i).type);
                idx++;
            }
        }
        StorageMgr.saveAccCusor(ctx, idx);
    }

    public Account getDefault() {
        if(mAccounts.size()<=0){
            return null;
        }
        return mAccounts.get(0);
    }

    public void setDefault(int pos){
        // pos 0 is already the default, and out-of-range positions are ignored; [a, b, c] with pos
        // 2 becomes [c, a, b].
        if(pos > 0 && pos < mAccounts.size()){
            Account acc = mAccounts.get(pos);
            mAccounts.remove(pos);
            mAccounts.add(0,acc);
            save();
        }
    }

    /**
     * Expects at least one account, since getDefault returns null on an empty list; the name and
     * type are kept.
     */
    public void delDefaultPwd(){
        Account acc = getDefault();
        acc.new_pwd = "";
        acc.old_pwd = "";

        save();
    }

    /**
     * 如果登录的是同一个账号有密码修改，则用最新的，且放到第一个位置
     */
    public void addDefault(Account a) {
        try {

            // The head check and the iterator loop together leave the name only once, at index 0:
            // [x, a, y] plus a new a becomes [a, x, y]. If a.account is null and any entry has a
            // name, contentEquals throws, which is caught and printed, and a is not added.
            if(mAccounts.size() > 0){
                if(mAccounts.get(0).account != null && a.account != null &&
                        mAccounts.get(0).account.contentEquals(a.account)) {
                    //如果登录的是同一个账号有密码修改，则用最新的
                    mAccounts.remove(0);

                }
            }

            Iterator<Account> iter = mAccounts.iterator();
            while(iter.hasNext()){
                Account one = iter.next();
                if(one != null && one.account != null && one.account.contentEquals(a.account)){
                    iter.remove();
                }
            }
            mAccounts.add(0,a);
            save();

        } catch(NullPointerException npe){
            npe.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void removeAt(int i) {
        if (mAccounts == null)
            return;
        // Indexes at or past the size are ignored without saving.
        if (i >= mAccounts.size())
            return;
        mAccounts.remove(i);
        save();
    }

    /**
     * Returns null only for an empty list; otherwise i must be in range.
     */
    public Account getAt(int i) {
        if (mAccounts == null || mAccounts.size() <= 0) {
            return null;
        }
        return mAccounts.get(i);
    }

    public int getAccCnt() {
        return mAccounts.size();
    }

    /**
     * Returns the first entry whose name matches exactly, or null.
     */
    public Account getByName(String name) {
        if (mAccounts == null || name == null)
            return null;
        for (Account a : mAccounts) {
            if (a == null || a.account == null)
                continue;
            if (a.account.contentEquals(name)) {
                return a;
            }
        }
        return null;
    }


    /**
     * Holder for one saved entry; its public fields are changed in place, as delDefaultPwd does.
     */
    public static class Account {
        public String account;
        public String old_pwd;               // 密码
        public String new_pwd;
        public String type;             // 登陆类型

        public Account(String acc, String old_pwd, String new_pwd, String type) {
            this.account = acc;
            this.old_pwd = old_pwd;
            this.new_pwd = new_pwd;
            this.type = type;
        }

        /**
         * An entry built this way has a null name, so save() skips it.
         */
        public Account() {
            this.account = null;
            this.old_pwd = null;
            this.new_pwd = null;
            this.type = null;
        }
    }
}
