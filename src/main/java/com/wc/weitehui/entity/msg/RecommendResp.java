/*
 * The response deCode override is empty, so no fields are parsed here.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseResponse;

/**
 * Description: 编辑推荐接口响应实体
 */
public class RecommendResp extends BaseResponse {


	@Override
	protected void deCode() {
	
	}

}
