/*
 * Holds one named album: its image entries plus a separately stored count.
 */
package com.ralravia.work.domain;

import java.util.List;

/**
 * 相册类
 *
 */
public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
