package com.galdalia.other.entity;

/**
 * Another member's SIP video account, as memberman/isIpAddress returns it.
 */
public class OtherSip {
    /**
     * account is the only value this class keeps.
     */
    private String account;

    public String getAccount() {
        return account;
    }
}
