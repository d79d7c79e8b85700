package com.solnolor.quickshopping.entity;

/**
 * 评论实体类
 */
public class CommentEntity extends BaseEntity {
}
