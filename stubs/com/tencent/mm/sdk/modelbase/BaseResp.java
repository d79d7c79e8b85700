// Stand-in for the WeChat SDK's answer base: its kind and error code (0 success, -2 user cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
