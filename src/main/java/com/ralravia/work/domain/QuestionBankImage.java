package com.ralravia.work.domain;

/**
 * 题库题目图片及说明
 */
public class QuestionBankImage extends WorkImage {
}
