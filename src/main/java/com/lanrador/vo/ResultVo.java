package com.lanrador.vo;

import com.alibaba.fastjson.JSON;

/**
 * The reply the pages read from the jsObj bridge: status, message and data.
 */
public class ResultVo {

	private boolean status = true;

	private String message;

	private Object data;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String toJsonString() {
		return JSON.toJSONString(this);
	}

}
