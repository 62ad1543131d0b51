/*
 * A user profile with names, contact data, timestamps, alias fields and settings. HasId maps to
 * userId; the other logic builds a full name and orders users by name.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

import org.joda.time.DateTime;

public class User implements HasId, Comparable<User> {

    public String profileId;
    public String userId;
    public String accountRoleId;
    public String defaultPageRoleId;
    public Boolean active;
    public String email;
    public String firstName;
    public String lastName;
    public DateTime invitedTime;
    public DateTime activatedTime;
    public DateTime createdTime;
    public String invitationHash;
    public String phone;
    public String timezone;
    public Boolean autoTimezone;
    public String image;
    public Boolean useAlias;
    public String aliasName;
    public String aliasImage;
    public UserSettings settings;
    public String identityId;

    /**
     * Joins firstName, a space and lastName, so Ann and Lee give "Ann Lee". A null firstName
     * throws NullPointerException in the StringBuilder constructor, while a null lastName appears
     * as the text null.
     */
    public String getFullName() {
        return new StringBuilder(firstName).append(" ").append(lastName).toString();
    }

    @Override
    public Object getId() {
        return userId;
    }

    @Override
    public void setId(Object id) {
        userId = (String) id;
    }

    /**
     * Compares first names ignoring case and falls back to last names only on a tie, so "ann Lee"
     * sorts before "Ann Moe". Null names throw NullPointerException.
     */
    @Override
    public int compareTo(User another) {
        int result = this.firstName.compareToIgnoreCase(another.firstName);

        return result == 0 ? this.lastName.compareToIgnoreCase(another.lastName) : result;
    }
}
