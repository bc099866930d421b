/*
 * Response type adding no fields to those BaseResponse declares.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseResponse;

public class ValidateTokenRsp extends BaseResponse {
}
