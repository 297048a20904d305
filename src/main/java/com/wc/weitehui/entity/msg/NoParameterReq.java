package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 无参数请求
 *
 */
public class NoParameterReq extends BaseRequest{

}
