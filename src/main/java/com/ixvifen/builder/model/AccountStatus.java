/*
 * Two account flags, collected in BuilderData.accountStatuses.
 */
package com.ixvifen.builder.model;

public enum AccountStatus {
    hidden,
    ban;

}
