/*
 * Tests the company details screen, with its login prompts, favourite toggle, map and dialler, and
 * the comment list with its paging and publishing. Companies are reached through openCompany's
 * keyword search. A user is signed in either through the login screen with signIn or by setting a
 * User on DataManager directly. The comment test stores 13 comments one at a time and waits for
 * each success, so their order is fixed before the list is checked. The favourite state is read
 * from the icon drawable's resource id.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.wc.weitehui.entity.Discuss;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.entity.msg.DiscussAddReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.CommentListActivity;
import com.wc.weitehui.ui.LoginActivity;
import com.wc.weitehui.ui.MerchantDetailsActivity;
import com.wc.weitehui.ui.PublishComentActivity;
import com.wc.weitehui.ui.ShowOneLocationActivity;
import com.wc.weitehui.ui.view.PullRefreshListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A company's details, and its comments. */
public class MerchantTest extends MyTabTestCase {

	@Test
	public void detailsAskForLoginKeepTheFavouriteAndOpenMapAndDialler() throws Exception {
		MerchantDetailsActivity details = openCompany("福田中心");
		assertEquals("深圳市福田中心锅炉技术服务有限公司", text(details, R.id.tv_merchant_name));
		assertEquals("深圳市福田区深南大道4001号", text(details, R.id.tv_company_address));
		// When signed out, both the comment list and the favourite open the login screen.
		click(details, R.id.rl_all_comment);
		next(details, LoginActivity.class);
		click(details, R.id.iv_details_collection);
		signIn(details, next(details, LoginActivity.class), "13800000000", "123456");
		// Lets the sign-in's background work finish before the favourite is tapped.
		settle();

		click(details, R.id.iv_details_collection);
		// The toggle goes through the server, so the test waits for the icon to change.
		waitUntil("the favourite on", () -> icon(details) == R.drawable.collection);
		assertEquals("收藏成功", toast());
		assertEquals(1, DataManager.getInstance().getFavoriteCount());
		// The same intent builds a new screen, which must read the favourite back from storage.
		MerchantDetailsActivity again = reopen(details);
		waitUntil("the stored favourite", () -> icon(again) == R.drawable.collection);
		click(again, R.id.iv_details_collection);
		waitUntil("the favourite off", () -> icon(again) == R.drawable.un_collection);
		assertEquals("取消收藏", toast());
		assertEquals(0, DataManager.getInstance().getFavoriteCount());
		MerchantDetailsActivity third = reopen(details);
		// The off icon may also be the starting icon, so a wait could pass at once; settle gives
		// the load time to finish before the check.
		settle();
		assertEquals(R.drawable.un_collection, icon(third));

		click(details, R.id.layout_to_location);
		BaiduMap map = ((MapView) next(details, ShowOneLocationActivity.class).findViewById(R.id.bOneMap)).getMap();
		// The map is centred on the company's coordinates, 22.5431 and 114.0579.
		assertEquals(22.5431, map.getCenter().latitude, 1e-9);
		assertEquals(114.0579, map.getCenter().longitude, 1e-9);
		click(details, R.id.iv_ic_call);
		Intent dial = shadowOf(details).getNextStartedActivity();
		// The dialler opens with ACTION_DIAL and the company's number, so nothing is called
		// without the user.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83010016", dial.getDataString());
	}

	@Test
	public void commentsNewestFirstPagedAndPublishingReloadsWithTheNewOne() {
		// User 1 is set directly, with no login screen.
		DataManager.getInstance().setUser(user(1, "13800000000"));
		AtomicInteger stored = new AtomicInteger();
		for (int i = 1; i <= 13; i++) {
			DiscussAddReq req = new DiscussAddReq();
			req.setCompanyId(3);
			req.setUserId(1);
			req.setComment("评论" + i);
			HttpClientUtil.requestByBody("/discuss/addDiscuss", req, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					stored.incrementAndGet();
				}
			});
			// A final copy of i is needed for the lambda.
			int count = i;
			// Waiting after each post keeps the storage order the same as the posting order.
			waitUntil("comment " + i, () -> stored.get() == count);
		}
		MerchantDetailsActivity details = openCompany("梅林");
		// 16 comments: the 13 just added and 3 that were already there.
		assertEquals("查看全部评论(16)", text(details, R.id.tv_all_comment));
		click(details, R.id.rl_all_comment);
		CommentListActivity comments = next(details, CommentListActivity.class);
		ListView lv = (ListView) comments.findViewById(android.R.id.list);
		waitUntil("page 1", () -> rows(lv) == 15);
		// Newest first, so the last one posted, 评论13, is on top.
		assertEquals("评论13", discuss(lv, 0).getComment());
		pullUp((PullRefreshListView) comments.findViewById(R.id.lv_comment));
		waitUntil("page 2", () -> rows(lv) == 16);
		// The 16th row is the oldest comment, on page 2.
		assertEquals("热水锅炉质量不错，售后响应也快。", discuss(lv, 15).getComment());

		click(comments, R.id.bt_update_ok);
		PublishComentActivity publish = next(comments, PublishComentActivity.class);
		click(publish, R.id.bt_update_ok);
		// An empty comment is stopped locally with a toast.
		assertEquals("请输入在评论的内容", toast());
		type(publish, R.id.et_comment_msg, "服务很周到");
		click(publish, R.id.bt_update_ok);
		// The second tap uses real touch events while the first send is still in flight.
		tap(publish.findViewById(R.id.bt_update_ok)); // again, while the comment is sent
		waitUntil("the comment stored", publish::isFinishing);
		assertEquals("评论成功", toast());
		returnTo(comments, publish);
		waitUntil("the list reloaded", () -> "服务很周到".equals(discuss(lv, 0).getComment()));
		// After publishing, the list reloads to page 1: 15 rows with the new comment on top and
		// 评论13 second.
		assertEquals(15, rows(lv));
		assertEquals("评论13", discuss(lv, 1).getComment());
	}

	@Test
	public void refusalsAndAnEmptyListTellTheUser() {
		// User 99 is unknown to the server, so both the favourite and the comment are refused.
		DataManager.getInstance().setUser(user(99, "13900000000"));
		MerchantDetailsActivity details = openCompany("福田中心");
		click(details, R.id.iv_details_collection);
		waitUntil("the favourite refused", () -> "操作失败".equals(toast()));
		// The icon stays off after the refusal.
		assertEquals(R.drawable.un_collection, icon(details));
		click(details, R.id.rl_all_comment);
		CommentListActivity comments = next(details, CommentListActivity.class);
		waitUntil("no comments", () -> comments.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
		assertEquals("暂无评论", text(comments, R.id.tv_type_content));
		click(comments, R.id.bt_update_ok);
		PublishComentActivity publish = next(comments, PublishComentActivity.class);
		type(publish, R.id.et_comment_msg, "服务很周到");
		click(publish, R.id.bt_update_ok);
		waitUntil("the comment refused", () -> "评论失败".equals(toast()));
		// The publish screen stays open when the comment fails.
		assertFalse(publish.isFinishing());
	}

	private static User user(int id, String name) {
		User user = new User();
		user.setUserId(id);
		user.setUserName(name);
		return user;
	}

	/** A finger down on the view and up again, as the user taps it. */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// The point (1,1) lies inside the view; down and up 50 ms apart make a short tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private static int icon(MerchantDetailsActivity details) {
		return resId((ImageView) details.findViewById(R.id.iv_details_collection));
	}

	private static MerchantDetailsActivity reopen(MerchantDetailsActivity details) {
		// Reopens the screen with the same intent, as the user would when coming back to it.
		return Robolectric.buildActivity(MerchantDetailsActivity.class, details.getIntent()).setup().get();
	}

	private static Discuss discuss(ListView lv, int position) {
		return (Discuss) lv.getItemAtPosition(position);
	}
}
