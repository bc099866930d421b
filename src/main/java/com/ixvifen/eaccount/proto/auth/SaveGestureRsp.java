/*
 * Empty subclass; its payload is whatever BaseResponse itself declares.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseResponse;

public class SaveGestureRsp extends BaseResponse {
}
