package com.ralravia.work.domain;

import java.io.Serializable;

/**
 * 可以放进Intent传递的数据
 */
public class MyBaseBean implements Serializable {
}
