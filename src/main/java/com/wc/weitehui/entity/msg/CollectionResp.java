/*
 * A response whose deCode override is empty and reads nothing from the data.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseResponse;

public class CollectionResp extends BaseResponse {

	@Override
	protected void deCode() {
	}
}
