/*
 * A list item for the multi-type adapter; getItemType always reports TYPE_ALBUM, which is 0.
 */
package com.orange.note.net.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AlbumModel extends BaseResult implements MultiItemEntity {
	@Override
	public int getItemType() {
		return TYPE_ALBUM;
	}

	public static final int TYPE_ALBUM = 0;
	public static final int TYPE_LABEL = 1;
}
