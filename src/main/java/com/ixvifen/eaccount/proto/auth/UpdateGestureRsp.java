/*
 * Response type with no members of its own beyond BaseResponse.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseResponse;

public class UpdateGestureRsp extends BaseResponse {
}
