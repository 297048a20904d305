/*
 * Holds app-wide data for the UI as one eagerly created singleton: the logged-in user, a cached
 * company list, a push-message list and a list of favorite ids marked for deletion, plus calls
 * that pass through to DataDao for favorites and product types. init must run before any
 * DAO-backed method, since mDataDao stays null until then. The user lives in two places: JSON in
 * ConfigInfo, which setUser writes and getUser reads back, and the cached mUser. Several list
 * getters build fixed lists in code rather than reading storage.
 */
package com.wc.weitehui.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.db.dao.DataDao;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.News;
import com.wc.weitehui.entity.ProductChildType;
import com.wc.weitehui.entity.ProductType;
import com.wc.weitehui.entity.PushMsg;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataManager {
	private static DataManager instance = new DataManager();
	/**
	 * Cached user; set only by setUser or by a getUser call that finds stored JSON, and read by
	 * the favorites methods that need a user id.
	 */
	private User mUser;
	private DataDao mDataDao;
	private Context mContext;
	/**
	 * Company list handed in by setCompanyList; getCompanyById searches it.
	 */
	private List<Company> mListCompay;
	private List<PushMsg> mListPush;
	/**
	 * Favorite ids queued for deletion; stays null until the first addDeleteFavorite, so readers
	 * must expect null.
	 */
	private List<Integer> mListDeleteFavorite;
	/**
	 * Set to true only when init finds the DAO already initialized; nothing in this class resets
	 * it.
	 */
	private boolean isInit;

	private DataManager() {

	}

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	/**
	 * Always replaces the DAO, but stores the context and sets isInit only when the DAO reports it
	 * is already initialized, so a first run leaves mContext null.
	 */
	public void init(Context context) {
		mDataDao = new DataDao(context);
		if (mDataDao.isInit()) {
			isInit = true;
			mContext = context;
		}
	}

	public void setCompanyList(List<Company> companyList) {
		mListCompay = companyList;
	}

	public List<Company> getCompanyList() {
		return mListCompay;
	}

	/**
	 * Needs mUser to be set by getUser or setUser first, or this throws.
	 */
	public void saveFavorites(List<Company> favorites) {
		mDataDao.insertCompanys(favorites, Constants.TYPE_FAVORITE, mUser.getUserId());
	}

	/**
	 * Uses mUser.getUserId() just as saveFavorites does, so the same precondition on mUser holds
	 * here.
	 */
	public List<Company> getFavoriteList() {
		return mDataDao.getCompanys(Constants.TYPE_FAVORITE, mUser.getUserId());
	}

	/**
	 * Unlike the two methods above it passes no user id, so the count comes from whatever the DAO
	 * counts.
	 */
	public int getFavoriteCount() {
		return mDataDao.getFavoriteCount();
	}

	public void saveFavorite(int userId, int companyId) {
		mDataDao.saveFavorite(userId, companyId);
	}

	public void deleteFavorite(int userId, int companyId) {
		mDataDao.deleteFavorite(userId, companyId);
	}

	public void deleteCompany(int userId, Company company) {
		mDataDao.deleteCompany(company, userId);
	}

	/**
	 * Duplicates are kept; adding 5 twice stores two entries.
	 */
	public void addDeleteFavorite(int id) {
		if (mListDeleteFavorite == null) {
			mListDeleteFavorite = new ArrayList<Integer>();
		}
		mListDeleteFavorite.add(id);
	}

	/**
	 * Removes every entry equal to id, not just the first, by going through the iterator so the
	 * list can shrink during the loop; for example [4, 7, 4] with id 4 becomes [7]. Integer values
	 * are compared with equals, not by reference.
	 */
	public void deleteFavoriteIds(Integer id) {
		if (mListDeleteFavorite != null) {
			Iterator<Integer> iterator = mListDeleteFavorite.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().equals(id)) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Empties the list but keeps the instance, so later adds reuse it.
	 */
	public void clearDeleteFavorite() {
		if (mListDeleteFavorite != null) {
			mListDeleteFavorite.clear();
		}
	}

	/**
	 * Linear scan that returns the first company whose id matches, or null when the list is null,
	 * empty or holds no match.
	 */
	public Company getCompanyById(int companyId) {
		if (mListCompay != null && mListCompay.size() > 0) {
			for (Company company : mListCompay) {
				if (company.getCompanyId()== companyId) {
					return company;
				}
			}
		}
		return null;
	}

	/**
	 * Returns two entries with only a name set ("nearest to me" and "most comments"); productType
	 * does not change the result.
	 */
	public List<ProductChildType> getSortList(int productType) {
		List<ProductChildType> sortList = new ArrayList<ProductChildType>();
		ProductChildType product = new ProductChildType();
		product.setProductChildTypeName("离我最近");
		sortList.add(product);
		product = new ProductChildType();
		product.setProductChildTypeName("评论最多");
		sortList.add(product);
		return sortList;
	}

	/**
	 * Builds four placeholder entries named with the loop index; the check flag is set by the same
	 * index test as in getList2.
	 */
	public List<ProductType> getList3() {
		List<ProductType> list = new ArrayList<ProductType>();
		for (int i = 0; i < 4; i++) {
			ProductType product = new ProductType();
			if (i == 3 || i == 5) {
				product.setCheck(true);
			}
			product.setProductTypeName("排序" + i);
			list.add(product);
		}
		return list;
	}

	/*
	 * 初始化产品列表，仅在数据库未初始化时写入
	 */
	public void initProductType() {
		if (!mDataDao.isInit()) {
			ProductType product = new ProductType();
			product.setProductTypeId(Constants.PRODUCT_TYPE_BOILER);
			product.setProductTypeName("锅炉");
			mDataDao.insertProductType(product);
			product.setProductTypeName("设计");
			mDataDao.insertProductType(product);
			product.setProductTypeName("制造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("安装");
			mDataDao.insertProductType(product);
			product.setProductTypeName("改造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("维修");
			mDataDao.insertProductType(product);

			product.setProductTypeId(Constants.PRODUCT_TYPE_CONTAINER);
			product.setProductTypeName("压力容器");
			mDataDao.insertProductType(product);
			product.setProductTypeName("设计");
			mDataDao.insertProductType(product);
			product.setProductTypeName("制造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("安装");
			mDataDao.insertProductType(product);
			product.setProductTypeName("改造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("维修");
			mDataDao.insertProductType(product);

			product.setProductTypeId(Constants.PRODUCT_TYPE_CONDUIT);
			product.setProductTypeName("压力管道");
			mDataDao.insertProductType(product);
			product.setProductTypeName("设计");
			mDataDao.insertProductType(product);
			product.setProductTypeName("制造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("安装");
			mDataDao.insertProductType(product);
			product.setProductTypeName("改造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("维修");
			mDataDao.insertProductType(product);

			product.setProductTypeId(Constants.PRODUCT_TYPE_LIFT);
			product.setProductTypeName("电梯");
			mDataDao.insertProductType(product);
			product.setProductTypeName("设计");
			mDataDao.insertProductType(product);
			product.setProductTypeName("制造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("安装");
			mDataDao.insertProductType(product);
			product.setProductTypeName("改造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("维修");
			mDataDao.insertProductType(product);

			product.setProductTypeId(Constants.PRODUCT_TYPE_CRANE);
			product.setProductTypeName("起重机械");
			mDataDao.insertProductType(product);
			product.setProductTypeName("设计");
			mDataDao.insertProductType(product);
			product.setProductTypeName("制造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("安装");
			mDataDao.insertProductType(product);
			product.setProductTypeName("改造");
			mDataDao.insertProductType(product);
			product.setProductTypeName("维修");
			mDataDao.insertProductType(product);

			product.setProductTypeId(Constants.PRODUCT_TYPE_CHECK);
			product.setProductTypeName("检验");
			mDataDao.insertProductType(product);
			product.setProductTypeName("锅炉");
			mDataDao.insertProductType(product);
			product.setProductTypeName("压力容器");
			mDataDao.insertProductType(product);
			product.setProductTypeName("电梯");
			mDataDao.insertProductType(product);
			product.setProductTypeName("起重机械");
			mDataDao.insertProductType(product);
			product.setProductTypeName("客运索道");
			mDataDao.insertProductType(product);
			product.setProductTypeName("大型娱乐设施");
			mDataDao.insertProductType(product);
			product.setProductTypeName("场(厂)内专用机动车辆");
			mDataDao.insertProductType(product);
			product.setProductTypeName("安全附件");
			mDataDao.insertProductType(product);
			product.setProductTypeName("检测");
			mDataDao.insertProductType(product);
			product.setProductTypeName("无损检测");
			mDataDao.insertProductType(product);
			product.setProductTypeName("理化试验");
			mDataDao.insertProductType(product);
			product.setProductTypeName("金属热处理");
			mDataDao.insertProductType(product);

			product.setProductTypeId(Constants.PRODUCT_TYPE_MECHANISM);
			product.setProductTypeName("种类");
			mDataDao.insertProductType(product);
			product.setProductTypeName("作业人员");
			mDataDao.insertProductType(product);
			product.setProductTypeName("检验人员");
			mDataDao.insertProductType(product);
			product.setProductTypeName("检测人员");
			mDataDao.insertProductType(product);
		}

	}

	/**
	 * Reads the stored types back from the DAO, so its contents depend on what initProductType or
	 * insertProdoctList wrote.
	 */
	public List<ProductType> getProductTypes() {
		return mDataDao.getProductTypes();
	}

	public List<ProductChildType> getChildTypes(int productId) {
		return mDataDao.getChildTypes(productId);
	}

	/**
	 * Inserts one row per element in list order; a null list throws.
	 */
	public void insertProdoctList(List<ProductType> list) {
		for (int i = 0; i < list.size(); i++) {
			mDataDao.insertProductType(list.get(i));
		}
	}

	/**
	 * Builds eight top-level categories in display order, each with a Constants id, a label and a
	 * drawable selector for its button background; unlike initProductType it does not touch the
	 * DAO and includes the supervision type.
	 */
	public List<ProductType> getProductTypes1() {
		List<ProductType> list = new ArrayList<ProductType>();

		ProductType boiler = new ProductType();
		boiler.setProductTypeId(Constants.PRODUCT_TYPE_BOILER);
		boiler.setProductTypeName("锅炉");
		boiler.setImgDrawbleId(R.drawable.selector_boiler_bg);
		list.add(boiler);

		ProductType container = new ProductType();
		container.setProductTypeId(Constants.PRODUCT_TYPE_CONTAINER);
		container.setProductTypeName("压力容器");
		container.setImgDrawbleId(R.drawable.selector_container_bg);
		list.add(container);

		ProductType conduit = new ProductType();
		conduit.setProductTypeId(Constants.PRODUCT_TYPE_CONDUIT);
		conduit.setProductTypeName("压力管道");
		conduit.setImgDrawbleId(R.drawable.selector_conduit_bg);
		list.add(conduit);

		ProductType lift = new ProductType();
		lift.setProductTypeId(Constants.PRODUCT_TYPE_LIFT);
		lift.setProductTypeName("电梯");
		lift.setImgDrawbleId(R.drawable.selector_lift_bg);
		list.add(lift);

		ProductType crane = new ProductType();
		crane.setProductTypeId(Constants.PRODUCT_TYPE_CRANE);
		crane.setProductTypeName("起重机械");
		crane.setImgDrawbleId(R.drawable.selector_crane_bg);
		list.add(crane);

		ProductType check = new ProductType();
		check.setProductTypeId(Constants.PRODUCT_TYPE_CHECK);
		check.setProductTypeName("检验检测");
		check.setImgDrawbleId(R.drawable.selector_check_bg);
		list.add(check);

		ProductType mechanism = new ProductType();
		mechanism.setProductTypeId(Constants.PRODUCT_TYPE_MECHANISM);
		mechanism.setProductTypeName("培训机构");
		mechanism.setImgDrawbleId(R.drawable.selector_mechanism_bg);
		list.add(mechanism);

		ProductType supervision = new ProductType();
		supervision.setProductTypeId(Constants.PRODUCT_TYPE_SUPERVISION);
		supervision.setProductTypeName("监督机构");
		supervision.setImgDrawbleId(R.drawable.selector_supervision_bg);
		list.add(supervision);
		return list;
	}

	/**
	 * Returns the same 13 child names whatever productTypeId is; only the name is set on each
	 * entry.
	 */
	public List<ProductChildType> getChilds(int productTypeId) {
		List<ProductChildType> list = new ArrayList<ProductChildType>();

		ProductChildType productChild7 = new ProductChildType();
		productChild7.setProductChildTypeName("检验、检测");
		list.add(productChild7);

		ProductChildType productChild1 = new ProductChildType();
		productChild1.setProductChildTypeName("锅炉");
		list.add(productChild1);

		ProductChildType productChild2 = new ProductChildType();
		productChild2.setProductChildTypeName("压力容器");
		list.add(productChild2);

		ProductChildType productChild3 = new ProductChildType();
		productChild3.setProductChildTypeName("压力管道");
		list.add(productChild3);

		ProductChildType productChild4 = new ProductChildType();
		productChild4.setProductChildTypeName("电梯");
		list.add(productChild4);

		ProductChildType productChild5 = new ProductChildType();
		productChild5.setProductChildTypeName("起重机械");
		list.add(productChild5);

		ProductChildType productChild6 = new ProductChildType();
		productChild6.setProductChildTypeName("客运索道");
		list.add(productChild6);

		ProductChildType productChild8 = new ProductChildType();
		productChild8.setProductChildTypeName("大型游乐设施");
		list.add(productChild8);

		ProductChildType productChild9 = new ProductChildType();
		productChild9.setProductChildTypeName("场（厂）内专用机动车辆");
		list.add(productChild9);

		ProductChildType productChild10 = new ProductChildType();
		productChild10.setProductChildTypeName("安全附件");
		list.add(productChild10);

		ProductChildType productChild11 = new ProductChildType();
		productChild11.setProductChildTypeName("无损检测");
		list.add(productChild11);

		ProductChildType productChild12 = new ProductChildType();
		productChild12.setProductChildTypeName("理化试验");
		list.add(productChild12);

		ProductChildType productChild13 = new ProductChildType();
		productChild13.setProductChildTypeName("金属热处理");
		list.add(productChild13);

		return list;
	}

	/**
	 * Builds 17 placeholder entries named with their index 0 to 16; entries 3 and 5 are flagged as
	 * checked.
	 */
	public List<ProductType> getList2() {
		List<ProductType> list = new ArrayList<ProductType>();
		for (int i = 0; i < 17; i++) {
			ProductType product = new ProductType();
			if (i == 3 || i == 5) {
				product.setCheck(true);
			}
			product.setProductTypeName("产品列表" + i);
			list.add(product);
		}
		return list;
	}

	/**
	 * Reparses the stored JSON on every call and overwrites mUser when it is non-empty; when the
	 * stored string is empty or null the previously cached mUser is returned unchanged, which may
	 * be null.
	 */
	public User getUser() {
		String json = ConfigInfo.getInstance().getUserJson();
		if (!TextUtils.isEmpty(json)) {
			mUser = JsonUtil.toObject(json, User.class);
		}
		return mUser;
	}

	/**
	 * Persists the user as JSON before caching it, so a later getUser reparses the same data
	 * instead of returning this instance.
	 */
	public void setUser(User user) {
		String json = JsonUtil.toJsonData(user);
		ConfigInfo.getInstance().setUserJson(json);
		mUser = user;
	}

	/**
	 * Builds a single sample item on each call; its id is a drawable resource id and its creation
	 * time is the current clock, so two calls give different timestamps.
	 */
	public List<News> getNews() {
		List<News> list = new ArrayList<News>();
		News news1 = new News();
		news1.setComment("有知情人爆料,刘翔葛天或许已经离婚。据悉,在之前刘翔的退役仪式上,葛天没有现身,刘翔的发言也未提到妻子,两人领证后就一直分居两地");
		news1.setCreateDate(System.currentTimeMillis());
		news1.setId(R.drawable.first_banner);
		news1.setSubTitle("山东新闻");
		news1.setTitle("媒体曝刘翔葛天婚姻现危机 性格不合或已离婚");
		news1.setImgUrl("");
		list.add(news1);
		return list;
	}

	/**
	 * Rebuilds the sample list through getNews and matches on id, so only the drawable id used
	 * there finds an item; any other id returns null.
	 */
	public News getNewsById(int id) {
		List<News> list = getNews();
		if (list != null && list.size() > 0) {
			for (News news : list) {
				if (news.getId() == id) {
					return news;
				}
			}
		}
		return null;
	}

	/**
	 * Returns one sample company whatever type is; its companyId is a drawable resource id, so
	 * getCompanyById will not find it unless the same object is also passed to setCompanyList.
	 */
	public List<Company> getCompanyList(int type) {
		List<Company> list = new ArrayList<Company>();
		Company company = new Company();
		company.setTelephone("13800138000");
		company.setAddress("广东深圳福田幸福二路520号");
		company.setCompanyName("某某设备公司，某某设备公司");
		company.setCompanyId(R.drawable.weican);
		company.setKeywords("简介：张学友，1961年7月10日出生于香港，中国香港歌手、演员，毕业于香港崇文英文书院。1984年获得香港首届十八区业余歌唱大赛冠军，正式出道。1985年发行首张专辑《Smile》");
		list.add(company);
		return list;
	}

	/**
	 * Stores the caller's list itself; later changes the caller makes to that list show through
	 * getPushList.
	 */
	public void setPushList(List<PushMsg> pushlist) {
		mListPush = pushlist;
	}

	public List<PushMsg> getPushList() {
		return mListPush;
	}
}
