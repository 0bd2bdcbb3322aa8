/*
 * One album image: its id, thumbnail and full paths, and a selection flag that starts false.
 */
package com.ralravia.work.domain;

import java.io.Serializable;

/**
 * 相册条目类
 *
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
