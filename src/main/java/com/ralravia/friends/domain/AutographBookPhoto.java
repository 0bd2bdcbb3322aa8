/*
 * Holds one album photo's attach value; it is Serializable so it can travel inside
 * AutographBookData.
 */
package com.ralravia.friends.domain;

import java.io.Serializable;

/**
 * 相册照片
 */
public class AutographBookPhoto implements Serializable {
	private String attach;

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}
