/*
 * Empty base class that the request payload classes below extend.
 */
package com.ixvifen.eaccount.proto;

public class BaseRequest {
}
