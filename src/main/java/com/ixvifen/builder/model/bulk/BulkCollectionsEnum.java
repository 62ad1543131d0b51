/*
 * Names the nineteen bulk collections; BulkData uses them as keys of a BulkUpdate's
 * updatedCollections map.
 */
package com.ixvifen.builder.model.bulk;

public enum BulkCollectionsEnum {
	filterSettings, pageTags, uploadToken,
	filters, filtersInfo,
	labels, labelsInfo,
	accountRoles, accountRolesInfo,
	pageRoles, pageRolesInfo,
	pagesUsers, accounts,
	competitionPages, currentUserInfo,
	pages, pagesInfo, users, configuration
}
