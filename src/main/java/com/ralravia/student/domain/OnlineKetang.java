package com.ralravia.student.domain;

/**
 * 在线课堂
 * 
 */
public class OnlineKetang {

}
