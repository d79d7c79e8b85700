/*
 * Holds one shop review: its author, time, text and score.
 */
package com.solnolor.quickshopping.entity;

/**
 * 商家评论
 */
public class ShopCommentEntity extends BaseEntity {
	private String user_name;
	private String addtime;
	private String content;
	/**
	 * A float, so a score need not be a whole number.
	 */
	private float score;// 评分 1-5

	public String getUser_name() {
		return user_name;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public float getScore() {
		return score;
	}
}
