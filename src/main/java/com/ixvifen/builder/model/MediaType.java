/*
 * Lists the attachment media kinds; other carries the NullEnum annotation.
 */
package com.ixvifen.builder.model;

import com.ixvifen.builder.common.NullEnum;

public enum MediaType
{
	photo,
	link,
	video,
    @NullEnum
	other;
}
