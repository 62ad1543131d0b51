/*
 * Plain data holder for one account, keyed through HasId by accountId. The public fields hold the
 * account's name, default time zone and a set of Boolean flags, and each is left null when absent.
 * toString prints every field for logging and debugging.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

public class Account implements HasId {

    public String accountId;
    public String name;
    public String defaultTimeZone;
    public Boolean setDoneAfterReply;
    public Boolean setDoneAfterLike;
    public Boolean useUrlShortener;
    public Boolean disableSnooze;
    public Boolean multipostAsSingle;
    public Boolean isExpired;
    public Boolean hasInvalidToken;

    @Override
    public Object getId() {
        return accountId;
    }

    @Override
    public void setId(Object o) {
        // The argument must be a String or null, because any other type fails the cast with
        // ClassCastException.
        accountId = (String) o;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and Boolean fields are printed bare, so an
        // unset value shows as null with no quotes.
        return "Account{" +
                "accountId='" + accountId + '\'' +
                ", name='" + name + '\'' +
                ", defaultTimeZone='" + defaultTimeZone + '\'' +
                ", setDoneAfterReply=" + setDoneAfterReply +
                ", setDoneAfterLike=" + setDoneAfterLike +
                ", useUrlShortener=" + useUrlShortener +
                ", disableSnooze=" + disableSnooze +
                ", multipostAsSingle=" + multipostAsSingle +
                ", isExpired=" + isExpired +
                ", hasInvalidToken=" + hasInvalidToken +
                '}';
    }
}
