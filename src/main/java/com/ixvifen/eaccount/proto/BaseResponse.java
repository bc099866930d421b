package com.ixvifen.eaccount.proto;

/**
 * @Description: Response 基类
 */
public class BaseResponse {

}
