/*
 * Response holder carrying a UserEntity, two Integer counters and a token string on top of Rsp's
 * fields; all four start null and change only through their setters, while the constructors only
 * forward to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.UserEntity;

public class UserInfoRsp extends Rsp {
	private UserEntity userinfo;// 用户信息

	/**
	 * Both counts are boxed Integers, so an unset count is null and unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer deal_num;// 进行中的订单数
	private Integer unevaluated_num; // 待评论数
	private String token;// 获取验证地点到Token

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public UserInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public UserInfoRsp() {
		super();
	}

	public UserEntity getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserEntity userinfo) {
		this.userinfo = userinfo;
	}

    public Integer getDeal_num() {
        return deal_num;
    }

    public void setDeal_num(Integer deal_num) {
        this.deal_num = deal_num;
    }

    public Integer getUnevaluated_num() {
        return unevaluated_num;
    }

    public void setUnevaluated_num(Integer unevaluated_num) {
        this.unevaluated_num = unevaluated_num;
    }

}
