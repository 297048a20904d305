package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * Description: 编辑推荐接口
 */
public class RecommendReq extends BaseRequest {
	// 要查询的商品类型
	private int productTypeId;
	// 要查询的商品子类型
	private int productChildTypeId;
 	// 分页查询第几页	
	private int pageNo;
	// 分页查询一页展示多少条数据
	private int pageSize;
}
