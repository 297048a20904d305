/*
 * A BaseRequest subclass that declares no fields or methods of its own.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

public class UpdateUserReq extends BaseRequest {

}
