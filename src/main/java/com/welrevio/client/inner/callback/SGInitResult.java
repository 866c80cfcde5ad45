package com.welrevio.client.inner.callback;

/**
 * 初始化状态实体类
 */
public class SGInitResult {
	/**
	 * Holds an init outcome until the game registers its user callback; there are no setters, and
	 * code 200 is the only value UserCallBackWrapper treats as success.
	 */
	private int code;
	private String msg;
	private String channelCode;

	/**
	 * 
	 * @param code 调用 {@code UserCallBackWrapper中的onInitFail或者onInitSuccess()时，传入的code参数}
	 * @param msg 调用{@code UserCallBackWrapper中的onInitFail或者onInitSuccess()时，传入的msg参数}
	 * @param channelCode 渠道代码
	 */
	public SGInitResult(int code, String msg, String channelCode) {
		super();
		this.code = code;
		this.msg = msg;
		this.channelCode = channelCode;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getChannelCode() {
		return channelCode;
	}
	
}
