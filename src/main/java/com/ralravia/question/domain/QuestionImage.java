package com.ralravia.question.domain;

import com.ralravia.work.domain.WorkImage;

/**
 * 问题的图片
 */
public class QuestionImage extends WorkImage {
}
