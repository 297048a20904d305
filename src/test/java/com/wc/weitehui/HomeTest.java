/*
 * Checks the main tab bar, the home screen's categories, banners, city choice and shortcuts, and
 * the nearby map. Each test either starts the app from its launcher through startApp or builds a
 * screen directly. The fix comes from the weitehui.location property, and images and lists come
 * from the local test server, whose port appears in the names of cached images. A chosen city
 * comes back to the home screen through returnTo, which replays the child's result. The last test
 * runs with the server stopped, to reach the bundled banner.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.entity.CityInfo;
import com.wc.weitehui.entity.ProductType;
import com.wc.weitehui.ui.CityListActivity;
import com.wc.weitehui.ui.FirstPageActivity;
import com.wc.weitehui.ui.MainTabActivity;
import com.wc.weitehui.ui.MerchantDetailsActivity;
import com.wc.weitehui.ui.MyOwnerActivity;
import com.wc.weitehui.ui.SearchActivity;
import com.wc.weitehui.ui.SettingsActivity;
import com.wc.weitehui.ui.ShowMoreLocationActivity;
import com.wc.weitehui.ui.ZixunActivity;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main tabs, the home screen and the nearby map. */
public class HomeTest extends JobTestCase {

	@Test
	public void eachTabBringsUpItsScreen() {
		MainTabActivity tabs = startApp();
		current(tabs, FirstPageActivity.class);
		// ids and screens are paired by index; the last tab returns to the first page, so
		// switching back is checked too.
		int[] ids = { R.id.tab_zixun, R.id.tab_owner, R.id.tab_setting, R.id.tab_first_page };
		List<Class<? extends Activity>> screens = List.of(ZixunActivity.class, MyOwnerActivity.class,
				SettingsActivity.class, FirstPageActivity.class);
		for (int i = 0; i < ids.length; i++) {
			open(tabs, ids[i], screens.get(i));
		}
		// Tab switches build their screens inside the TabHost, so none of them shows up as a
		// separately started activity.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void homeShowsCategoriesBannersAndCityAndOpensSearchAndMap() throws Exception {
		System.setProperty("weitehui.location", "39.915,116.404,北京市,北京市");
		FirstPageActivity home = current(startApp(), FirstPageActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gridview_first);
		// The server's answer gives 8 categories, and 锅炉 is the first.
		assertEquals(8, grid.getCount());
		assertEquals("锅炉", ((ProductType) grid.getItemAtPosition(0)).getProductTypeName());
		ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_product_type);
		// the bitmap decoded from the server's images/category1.png, as the image cache saved it
		waitUntil("the category image", () -> icon.getDrawable() instanceof BitmapDrawable && shadowOf(((BitmapDrawable)
				icon.getDrawable()).getBitmap()).getDescription().contains("127.0.0.1%3A" + server.port() + "_images_category1.png"));
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_my_view);
		// The server offers 3 banners, whereas the server-down test gets only 1.
		waitUntil("the banners", () -> pager.getAdapter().getCount() == 3);
		assertEquals("北京市", text(home, R.id.tv_first_city));
		// The saved city keeps the longitude from the property, as a string.
		assertEquals("116.404", savedCity().getLongitude());

		// opened again, with the located city saved: the map still gets the fix; closed, its banner stops
		ActivityController<FirstPageActivity> again = Robolectric.buildActivity(FirstPageActivity.class).setup();
		idle();
		click(again.get(), R.id.iv_first_location);
		// The map intent's longitude must equal 116.404 within 1e-9.
		assertEquals(116.404, shadowOf(again.get()).getNextStartedActivity().getDoubleExtra("longitude", 0), 1e-9);
		ViewPager banner = (ViewPager) again.get().findViewById(R.id.vp_my_view);
		// The banner turns to item 1 on its own.
		waitUntil("the banner turns", () -> banner.getCurrentItem() == 1);
		again.destroy();
		// Real time is needed here because the turn is scheduled by time; 5.5 s is past the next
		// turn.
		Thread.sleep(5500); // past its next turn
		idle();
		// Still on item 1 after destroy, so destroying the screen stopped its turning.
		assertEquals(1, banner.getCurrentItem());

		click(home, R.id.layout_choice_city);
		CityListActivity cities = next(home, CityListActivity.class);
		ListView lv = (ListView) cities.findViewById(R.id.city_list);
		// Row 4 of the city list is 广州.
		clickRow(lv, 4);
		returnTo(home, cities);
		// The label shows 广州 while the saved city says 广州市, which shows that the two are kept
		// separately.
		assertEquals("广州", text(home, R.id.tv_first_city));
		assertEquals("广州市", savedCity().getCity());

		click(home, R.id.layout_search);
		next(home, SearchActivity.class);
		click(home, R.id.iv_first_location);
		next(home, ShowMoreLocationActivity.class);
	}

	@Test
	public void nearbyMapMarksCompaniesWithin30KmAndOpensOne() throws Exception {
		System.setProperty("weitehui.location", "22.543099,114.057868,深圳市,广东省");
		FirstPageActivity home = current(startApp(), FirstPageActivity.class);
		click(home, R.id.iv_first_location);
		ShowMoreLocationActivity map = next(home, ShowMoreLocationActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bOneMap)).getMap();
		// More than 1 marker, because the own position always adds one.
		waitUntil("the markers", () -> baiduMap.getMarkers().size() > 1);
		// Gives the remaining markers time to land before they are counted.
		settle();
		List<String> places = new ArrayList<String>();
		for (Marker marker : baiduMap.getMarkers()) {
			// Positions are keyed as "lat,lng" strings, so the set check below finds duplicates.
			places.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		assertEquals(30 + 1, places.size()); // 30 companies within 30 km, and the own position
		// The set has the same size as the list, so no two markers share a position.
		assertEquals(places.size(), new HashSet<String>(places).size());
		assertTrue(places.contains("22.543099,114.057868"));
		assertTrue(places.contains("22.563,114.24")); // company 15, 19 km away
		assertFalse(places.contains("22.596,114.481")); // company 17, 43 km away
		// The marker after the own one, whose z-index is 0.
		Marker nearest = baiduMap.getMarkers().get(1);
		assertEquals(0, nearest.getZIndex());
		baiduMap.performMarkerClick(nearest);
		waitUntil("the info window", () -> baiduMap.getInfoWindow() != null);
		// The info window's listener is called directly, just as a tap on the window would.
		baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
		MerchantDetailsActivity details = next(map, MerchantDetailsActivity.class);
		assertEquals("深圳市福田中心锅炉技术服务有限公司", text(details, R.id.tv_merchant_name));
	}

	@Test
	public void homeWithoutServerOrFixShowsTheBundledBannerAndStoresNoChosenCity() throws Exception {
		withServerDown(() -> {
			// Builds fresh tabs here, because startApp would need the server for the welcome step.
			FirstPageActivity home = open(R.id.tab_first_page, FirstPageActivity.class);
			ViewPager pager = (ViewPager) home.findViewById(R.id.vp_my_view);
			// With no server, only the single bundled banner page is shown.
			waitUntil("the bundled banner", () -> pager.getAdapter().getCount() == 1);
			click(home, R.id.layout_choice_city);
			CityListActivity cities = next(home, CityListActivity.class);
			clickRow((ListView) cities.findViewById(R.id.city_list), 4);
			returnTo(home, cities);
			assertEquals("广州", text(home, R.id.tv_first_city));
			// With no located fix, choosing a city changes the label but stores nothing.
			assertNull(ConfigInfo.getInstance().getCityInfo());
		});
	}

	private static CityInfo savedCity() {
		// Parses the city JSON kept in ConfigInfo back into a CityInfo.
		return JsonUtil.toObject(ConfigInfo.getInstance().getCityInfo(), CityInfo.class);
	}
}
