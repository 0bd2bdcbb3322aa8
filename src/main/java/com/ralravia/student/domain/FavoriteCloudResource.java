/*
 * Pairs a favourite entry's id with the cloud resource it refers to, using plain getters and
 * setters.
 */
package com.ralravia.student.domain;

/**
 * 用户收藏云资源
 * 
 */
public class FavoriteCloudResource {

	private long id;

	private CloudResource item;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public CloudResource getItem() {
		return item;
	}

	public void setItem(CloudResource item) {
		this.item = item;
	}

}
