package com.prinodor.sdk.account;

/**
 * Holds the account of the user logged in to the voice room.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private volatile String userAccount;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
