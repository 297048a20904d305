/*
 * Holds the app's shared constants: the server address and the base URLs built from it, numeric
 * codes for product and sort types, request action paths, result codes, and the table, column and
 * parameter key names used for the local database and for requests. Nearly every member is fixed
 * when the class loads. The only mutable members are the two public static debug fields under the
 * debug headings, and any class can overwrite them.
 */
package com.wc.weitehui;

public class Constants {
	
	/**
	 * IP and PORT are private and are read only to build the default for SERVER below.
	 */
	private static final String IP = "http://203.0.113.10";
	private static final String PORT = "80";
	private static final String INDUSTRY = "/industry";
	
	/**
	 * 服务器地址，可由系统属性weitehui.server指定，如"http://127.0.0.1:18931"
	 */
	private static final String SERVER = System.getProperty("weitehui.server", IP + ":" + PORT);
	
	public static final String BASE_URL = SERVER + INDUSTRY;
	public static final String BASE_ICON_URL = SERVER + "/";
	
	/**
	 * 产品类型
	 */
	public static final int PRODUCT_TYPE_BOILER = 1;
	public static final int PRODUCT_TYPE_CONTAINER = 2;
	public static final int PRODUCT_TYPE_CONDUIT = 3;
	public static final int PRODUCT_TYPE_LIFT = 4;
	public static final int PRODUCT_TYPE_CRANE = 5;
	public static final int PRODUCT_TYPE_CHECK = 6;
	public static final int PRODUCT_TYPE_MECHANISM = 7;
	public static final int PRODUCT_TYPE_SUPERVISION = 8;
	/**
	 * 公司排序类型
	 * 9为离我最近，10为关注度最高
	 */
	public static final int SORT_TYPE_NEAREST = 9;
	/**
	 * The sort codes continue after the eight product type codes 1 to 8, so no sort value equals a
	 * product type value.
	 */
	public static final int SORT_TYPE_MOST = 10;
	
	public static final long NEARBY_DISTANCE = 30000;
	/**
	 * 数据库查询关键字
	 */
	public static final String DB_TB_PRODUCT_TYPE = "tb_product_type";
	public static final String DB_TB_PRODUCT_CHILD_TYPE = "tb_product_child_type";
	/**
	 * _id matches the row id column name that Android's cursor adapters require. Changing any of
	 * these strings changes the column that each lookup uses.
	 */
	public static final String DB_ID = "_id";
	public static final String DB_PRODUCT_TYPE_ID = "productTypeId";
	public static final String DB_CHILD_TYPE_ID = "childTypeId";
	public static final String DB_PRODUCT_TYPE_NAME = "productTypeName";
	public static final String DB_CREATEDATE = "createDate";
	
	/**
	 * 网络访问方法Action
	 */
	public static final String INIT_PRODUCT_DATA_ACTION = "/productType/getProductType";
	/**
	 * Like INIT_PRODUCT_DATA_ACTION above, every action path starts with a slash, so appending one
	 * to BASE_URL gives a full path. For example, BASE_URL plus INIT_PRODUCT_DATA_ACTION ends in
	 * /industry/productType/getProductType.
	 */
	public static final String SEARCH_COMPANY_LIST_ACTION = "/company/queryCompany4KeyName";//名称搜索
	public static final String NEWS_ACTION = "/news/query4Page";//行业动态
	public static final String ADVERTISEMENT_ACTION = "/config/advertisementImage";//广告页图片
	public static final String SEND_MAIL_ACTION = "/config/sendMail";//问题反馈
	public static final String GET_CHECK_CODE_ACTION = "/user/getCode";//发送验证码
	public static final String FIRST_REGIST_ACTION = "/user/addUser";//首次注册
	public static final String FORGET_PWD_ACTION = "/user/forgetPassword";//忘记密码
	public static final String UPDATE_HEADER_ACTION = "/user/uploadHeader";//修改头像
	public static final String UPDATE_USER_NAME_ACTION = "/user/updateUserName";//修改姓名
	public static final String UPDATE_PWD_ACTION = "/user/updatePassword";//修改密码
	public static final String CHECK_CODE_ACTION = "/user/checkCode";//检查验证码
	public static final String LOGIN_ACTION = "/user/checkUser";//登录
	public static final String NEWS_DETAIL_ACTION = "/news/detailNews";//新闻详情
	public static final String QUERY_DISCUSS_BY_PAGE_ACTION = "/discuss/query4Page";//查询评论
	public static final String ADD_DISCUSS_ACTION = "/discuss/addDiscuss";//添加评论
	public static final String DELETE_DISCUSS_ACTION = "/discuss/deleteDiscuss";//删除评论
	public static final String QUERY_COMPANY_LIST_ACTION = "/company/queryCompany4Page";//按条件查询
	public static final String NEARBY_COMPANY_LIST_ACTION = "/company/queryCompanyNearby";//附近
	public static final String DETAIL_COMPANY_ACTION = "/company/detailCompany";//单个公司详情
	public static final String UPDATE_USER_ACTION = "/user/updateUser";//更新用户
	public static final String QUERY_FAVORITE_LIST_ACTION = "/favorite/listFavorite";//查询收藏列表
	public static final String ADD_FAVORITE_ACTION = "/favorite/addFavorite";//添加收藏
	public static final String CHECK_FAVORITE_ACTION = "/favorite/checkFavorite";//检查是否收藏
	public static final String DELETE_FAVORITE_ACTION = "/favorite/deleteFavorite";//删除收藏
	public static final String GET_PUSH_SMG = "/notice/newNotice";//获取最新推送消息
	/**
	 * 网络连接码
	 */
	public static final int SUCCESS = 160;
	/**
	 * SUCCESS and FAIL are plain integers, separate from the type and sort codes. Compare result
	 * codes against these names rather than against the literals.
	 */
	public static final int FAIL = 170;
	
	/**
	 * 调试页面查看数据
	 */
	public static boolean isShowDeleteBt = false;
	/**
	 * 测试是否收到推送消息
	 */
	public static String WTH_RECEIVE = "";
	
	/**
	 * 公司查询参数
	 */
	public static final String DB_USER_ID = "userId";
	/**
	 * Each key under this heading names a field by its exact string, so the text must stay as
	 * written, including boderBy behind DB_ORDER_BY and the DB_MULATITUDE and DB_MULONGITUDE
	 * names.
	 */
	public static final String DB_HEADER_IMAGE = "headerImage";
	public static final String DB_PROVINCE = "province";
	public static final String DB_CITY = "city";
	public static final String DB_ADDRESS = "address";
	public static final String DB_KEYWORDS = "keywords";
	public static final String DB_STICK = "stick";
	public static final String DB_ORDER_BY = "boderBy";
	public static final String DB_PAGE_NO = "pageNo";
	public static final String DB_PAGE_SIZE = "pageSize";
	public static final String DB_MULATITUDE = "latitude";
	public static final String DB_MULONGITUDE = "longitude";
	
	public static final String DB_DISTANCE = "distance";
	public static final String DB_COMPANY_NAME = "companyName";
	public static final String DB_COMPANY_ID = "companyId";
	public static final String DB_TOTAL_COUNT = "totalCount";
	public static final String DB_TELEPHONE = "telephone";
	
	public static final String DB_IMAGEURL = "imageUrl";
	public static final String DB_COUNT = "count";
	
	
	/**
	 * 公司表
	 */
	public static final String DB_TB_COMPANY = "tb_company";
	public static final String DB_DESCRIPTION = "description";
	
	
	/**
	 * 网络类型
	 */
	public static final int TYPE_FAVORITE = 1;
	
	
	/**
	 * 公开提问
	 */
	public static final int PUBLIC_COMMENT = 10;
	
	/**
	 * 收藏表
	 */
	public static final String DB_TB_FAVORITE = "tb_favorite";
	public static final String DB_TYPE = "type";
	
	
	/**
	 * 推送消息表
	 */
	public static final String DB_TB_PUSH_MSG = "tb_push";
	/**
	 * Unlike the other column keys, the push table columns carry a push_ prefix, and DB_PUSH_id
	 * keeps its mixed-case name.
	 */
	public static final String DB_PUSH_COMMENT = "push_comment";//评论
	public static final String DB_PUSH_CREATE_TIME = "push_create_time";//创建时间
	public static final String DB_PUSH_TITLE = "push_title";//标题
	public static final String DB_PUSH_LONG_TIME = "push_long_time";//长时间标志
	public static final String DB_PUSH_id = "push_id";//推送标志
}
