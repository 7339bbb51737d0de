/*
 * Drives the article feed screen RecyclerViewExampleActivity and the FriendsFragment1 fragment
 * against the test backend held by the AppHost rule. Rows arrive after setup, so each check hands
 * AppHost.waitFor the condition it needs: an adapter with the expected count, or the expected
 * toast. drag(layout, 400, 100) asks for the next page and pullDown reloads the first. Tests
 * change the backend's store or handlers before the screen opens, because the first page is
 * requested as the screen is set up.
 */
package pos.cn.mylibrary.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import backend.Backend;
import cn.nordezo.AppHost;
import cn.nordezo.util.Constants;
import pos.cn.mylibrary.R;
import pos.cn.mylibrary.model.FriendBean;

/** The article feed: as the 营销圈 screen MainT3 opens, and as the fragment MainAct builds. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFeedTest {
	@Rule
	public final AppHost host = new AppHost();

	/** The screen with the intent MainT3's 营销圈 tile builds. */
	private static RecyclerViewExampleActivity openFeed() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecyclerViewExampleActivity.class)
				.putExtra("url", Constants.server_host + Constants.server_queryFriendArticle_url)
				.putExtra("agentId", Constants.server_agent_id).putExtra("file_path", "yingxuan_cache")
				.putExtra("ALLCOlOR", Constants.ALLCOlOR).putExtra("title", "营销圈");
		return Robolectric.buildActivity(RecyclerViewExampleActivity.class, intent).setup().get();
	}

	private static ListView waitForRows(View root, int rows) {
		ListView lv = (ListView) root.findViewById(R.id.lv_listdate);
		// The count must match exactly, so a list holding more rows does not satisfy the wait.
		AppHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	@Test
	public void feedShowsArticlesAndPagesToItsEnd() throws Exception {
		RecyclerViewExampleActivity feed = openFeed();
		View root = feed.getWindow().getDecorView();
		ListView lv = waitForRows(root, 2);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("18\n05月\n一码收款上线：一张码收遍微信支付宝\n09:30\n浏览 36\n", AppHost.texts(row));
		LinearLayout pictures = (LinearLayout) ((LinearLayout) row.findViewById(R.id.ll_images)).getChildAt(0);
		assertEquals(2, pictures.getChildCount());
		AppHost.waitFor(() -> ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
		View layout = root.findViewById(R.id.refreshLayout);
		AppHost.drag(layout, 400, 100);
		AppHost.waitFor(() -> "没有数据了~".equals(ShadowToast.getTextOfLatestToast()));
		// Loading past the last page must leave the two rows in place.
		assertEquals(2, lv.getAdapter().getCount());
		ListAdapter first = lv.getAdapter();
		AppHost.pullDown(layout);
		// A pull-down refresh must install a new adapter object rather than append to the old one,
		// and still show two rows.
		AppHost.waitFor(() -> lv.getAdapter() != first);
		assertEquals(2, waitForRows(root, 2).getAdapter().getCount());
	}

	@Test
	public void emptyFeedAndMissingAddressSayWhy() {
		host.backend.store.articles.clear();
		openFeed();
		AppHost.waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		// With no extras at all, the parameter error toast is checked right after setup, without
		// waiting.
		Robolectric.buildActivity(RecyclerViewExampleActivity.class).setup();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fragmentFormShowsTheFeedUnderItsTitle() {
		// This local host shadows the AppHost rule field for the rest of the method.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendsFragment1 fragment = new FriendsFragment1(Constants.server_host + Constants.server_queryFriendArticle_url,
				Constants.server_agent_id, "kbb_cache", "卡友圈", Constants.ALLCOlOR, R.color.black, false);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		View root = fragment.getView();
		waitForRows(root, 2);
		assertEquals("卡友圈\n", AppHost.texts(root.findViewById(R.id.top)));
		AppHost.drag(root.findViewById(R.id.refreshLayout), 400, 100);
		AppHost.waitFor(() -> "没有数据了~".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void nextPageShowsItsRowsAfterTheFirstPageFailed() {
		// Page 1 fails with code 001 and a message, while any other page answers with the stored
		// articles. The next page must therefore still load after the first one failed.
		host.backend.on("queryFriendArticle.do", r -> r.get("pageNum").equals("1") ? Backend.answer("001", "系统繁忙")
				: Backend.ok("pageNum", r.get("pageNum"), "artiInfo", host.backend.store.articles));
		View root = openFeed().getWindow().getDecorView();
		AppHost.expect("系统繁忙");
		AppHost.drag(root.findViewById(R.id.refreshLayout), 400, 100);
		waitForRows(root, 2);
	}

	@Test
	public void answerWithArticlesSerializes() throws Exception {
		FriendBean bean = new Gson().fromJson("{\"respCode\":\"000\",\"artiInfo\":[{\"artiId\":\"1\",\"artiTitle\":\"一码收款\"}]}", FriendBean.class);
		// ObjectOutputStream throws NotSerializableException if the parsed bean or any article
		// inside it is not Serializable, so this line checks that both can be Java-serialized.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
	}
}
