/*
 * Install state read through Page.installStatus; done is its only constant.
 */
package com.ixvifen.builder.model.bulk;

public enum InstallStatus {
    done
}
