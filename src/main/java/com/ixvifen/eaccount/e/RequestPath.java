/*
 * Immutable holder of a path that sendRequest appends to the base URL.
 */
package com.ixvifen.eaccount.e;

/**
 * 通讯协议路径*/
public class RequestPath {

	private String path;

	public RequestPath(String path){
		this.path = path;
	}
	public String getPath() {
		return path;
	}

}
