/*
 * Holds one comment on a goods item: who wrote it, when, the text and a praise flag.
 */
package com.solnolor.quickshopping.entity;

/**
 * 商品评论
 */
public class GoodsCommentEntity extends BaseEntity {
	private String user_name;
	private String comment_time;
	private String comment_content;
	/**
	 * An int, not a boolean: 1 marks a praise.
	 */
	private int is_praise;// 1 赞

	public String getUser_name() {
		return user_name;
	}

	public String getComment_time() {
		return comment_time;
	}

	public String getComment_content() {
		return comment_content;
	}

	public int getIs_praise() {
		return is_praise;
	}
}
