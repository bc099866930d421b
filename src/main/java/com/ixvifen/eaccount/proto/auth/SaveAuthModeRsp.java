/*
 * Response type adding nothing to the fields BaseResponse declares.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseResponse;

public class SaveAuthModeRsp extends BaseResponse {
}
