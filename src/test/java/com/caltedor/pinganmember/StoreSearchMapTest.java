/*
 * End-to-end Robolectric tests for the store side of the app, run against the backend replacement
 * that backend() resets at the start of each test. The tests cover searching, store pages,
 * branches, comments, map routes, card shops, categories, city choice and QR scanning. A test
 * usually seeds data or caches a user with loggedIn, then moves from screen to screen with click
 * and next, where next starts the intent the previous screen last asked for. HTTP answers arrive
 * from other threads, so every wait goes through until, which idles the main looper until a
 * condition holds or fails after 15 seconds. The private helpers build on one another: home()
 * comes first, search() needs a home, and store() chains home, search, a query and a row click.
 */
package com.caltedor.pinganmember;

import static com.caltedor.pinganmember.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.caltedor.pinganmember.activity.AllTwoSellActivity;
import com.caltedor.pinganmember.activity.BusinessActivity;
import com.caltedor.pinganmember.activity.BusinessCommentActivity;
import com.caltedor.pinganmember.activity.CaptureActivity;
import com.caltedor.pinganmember.activity.ClassifyActivity;
import com.caltedor.pinganmember.activity.CommDetailActivity;
import com.caltedor.pinganmember.activity.InviteActivity;
import com.caltedor.pinganmember.activity.Login2Activity;
import com.caltedor.pinganmember.activity.MainActivity;
import com.caltedor.pinganmember.activity.MapActivity;
import com.caltedor.pinganmember.activity.SearchActivity;
import com.caltedor.pinganmember.activity.SearchCityActivity;
import com.caltedor.pinganmember.activity.SelectCitiesActivity;
import com.caltedor.pinganmember.activity.SelectExpenseStoreActivity;
import com.caltedor.pinganmember.activity.SuitShopActivity;
import com.caltedor.pinganmember.activity.BusinessHomepage.OtherStoreActivity;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.bean.StoreBean;
import com.caltedor.pinganmember.zxing.utils.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Data;

/** Stores, categories, search, cities, the map and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchMapTest {

    /** The home tab once it has located the user (the screens below read the saved location). */
    private static MainActivity home() {
        // start runs the full Robolectric setup, so the home is created, started and resumed
        // before permissions are answered.
        MainActivity main = start(MainActivity.class);
        // Grants every permission the home last requested and delivers the answer under request
        // code 1. The wait below for a saved city depends on that grant having been handed over.
        grantAsked(main, 1);
        // Polls the "Pingan" preferences until a "city" key exists, since later screens read the
        // saved location.
        until("a location", () -> main.getSharedPreferences("Pingan", Context.MODE_PRIVATE).contains("city"));
        return main;
    }

    /** The store search, opened from the home tab's search field. */
    private static SearchActivity search(MainActivity main) {
        // next asserts that some screen was started and opens it; the cast fails if the search
        // field opened anything else.
        click(main.findViewById(R.id.handle_search_view));
        SearchActivity search = (SearchActivity) next(main);
        // The first hot word showing "火锅" is taken as proof that the hot-word request has been
        // answered.
        until("the hot words", () -> "火锅".equals(((TextView) search.findViewById(R.id.search_hot1)).getText().toString()));
        // classifyErrorCode is read by reflection, and 200 marks the category request as done;
        // pick() on the category drop-down needs that list loaded.
        until("the categories", () -> (int) ReflectionHelpers.getField(search, "classifyErrorCode") == 200);
        return search;
    }

    /**
     * Results come back asynchronously, so callers wait on the list with until after this returns.
     */
    private static void find(SearchActivity search, String words) {
        type(search, R.id.search_input, words);
        click(search.findViewById(R.id.search_search));
    }

    /** A store's home page, opened from the search results. */
    private static StoreHomePageActivity store(String words, String sign, String title) {
        // Each call builds a fresh home and search screen, so a store page always starts from the
        // home tab.
        SearchActivity search = search(home());
        find(search, words);
        // Waits until a row's first text equals the sign, for example "福田店" among the "火锅"
        // results.
        until("the results", () -> rows(search, R.id.search_ptr).contains(sign));
        // indexOf gives the position among data rows, and row() adds the header count. The click
        // goes to the row's item_header view, which is what opens the store page here.
        click(row(list(search, R.id.search_ptr), rows(search, R.id.search_ptr).indexOf(sign)).findViewById(R.id.item_header));
        StoreHomePageActivity store = (StoreHomePageActivity) next(search);
        // The title joins sign and category, for example "福田店（川味火锅）", and shows once the store's
        // details have loaded.
        until("the store", () -> texts(store).contains(title));
        return store;
    }

    private static View row(ListView list, int index) {
        // Builds a new, detached row view with no view to reuse, at the adapter position shifted
        // past the headers. With one header, index 0 reads adapter position 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** The first text of each row of the screen's list (a store's sign or name), in order. */
    private static List<String> rows(Activity activity, int id) {
        ListView list = list(activity, id);
        List<String> out = new ArrayList<>();
        // Returns an empty list while no adapter is set, so until can keep polling before the
        // first answer arrives.
        if (list.getAdapter() == null) return out;
        // Counts only data rows: an adapter count of 5 with one header and one footer gives 3
        // rows.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            // get(0) throws if a row shows no visible text, because texts skips hidden and empty
            // views.
            out.add(texts(row(list, i)).get(0));
        }
        return out;
    }

    private static void clickRow(ListView list, int index) {
        // AdapterView listeners receive positions that include headers, so the header count is
        // added back here.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
        // The short settle lets work posted by the click handler, such as a started screen or a
        // toast, take place.
        settle(50);
    }

    private static ListView list(Activity activity, int id) {
        // The screens hold a PullToRefreshListView; the rows live in the ListView it wraps.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Pulls the list from its end, as a drag past the threshold does. */
    private static void pullUp(Activity activity, int id) {
        PullToRefreshListView list = activity.findViewById(id);
        // setRefreshing refreshes in the current mode, so the mode is first limited to the end to
        // make the screen load its next page rather than reload.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing();
        // Sets the mode back to BOTH so both pull directions work afterwards.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        // Waits until the screen marks the refresh as complete.
        until("the list to load", () -> !list.isRefreshing());
    }

    /** Picks a row of the drop-down list the screen showed last. */
    private static void pick(int position) {
        // Takes the latest popup window, so it only works right after the screen opened its
        // drop-down.
        AdapterView<?> grid = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.classify_list);
        // The row's position is also passed as its item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle(50);
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // started screen; a null intent fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void marketPageOpensTheMerchantAppInTheMarket() throws Exception {
        backend();
        // Caches a logged-in user before the home opens.
        loggedIn("13800000001");
        MainActivity main = home();
        click(main.findViewById(R.id.mine));
        click(main.findViewById(R.id.myBusiness));
        BusinessActivity business = (BusinessActivity) next(main);
        assertTrue(texts(business).contains("我是商家"));
        click(business.findViewById(R.id.btn1));
        // By default Robolectric lets startActivity go through without resolving the intent, so
        // the market URI can be read back.
        assertEquals("market://details?id=com.caltedor.administrator.safenessmember", started(business).getDataString());

        // With activity checks on, an intent that nothing resolves makes startActivity throw, and
        // the page shows its no-market toast instead.
        shadowOf(app()).checkActivities(true);
        click(business.findViewById(R.id.btn1));
        assertEquals("您没有安装应用市场", toast());
    }

    @Test
    public void searchFindsStoresAndKeepsItsHistory() throws Exception {
        backend();
        MainActivity main = home();
        SearchActivity search = search(main);
        click(search.findViewById(R.id.search_hot1));
        // Clicking a hot word copies it into the input without searching.
        assertEquals("火锅", ((TextView) search.findViewById(R.id.search_input)).getText().toString());
        click(search.findViewById(R.id.search_search));
        // The rows keep the backend's order for "火锅": 福田店, then 南山店.
        until("the results", () -> rows(search, R.id.search_ptr).equals(Arrays.asList("福田店", "南山店")));
        find(search, "美发");
        until("the results", () -> rows(search, R.id.search_ptr).equals(Arrays.asList("福田店")));
        // The store's category appears in brackets next to its sign.
        assertTrue(texts(search).contains("(型格美发)"));
        ListView saved = search.findViewById(R.id.search_historyList);
        // The new query already heads the history on the same screen.
        assertEquals("美发", texts(saved.getAdapter().getView(0, null, saved)).get(0));
        // Finishing the screen makes the next search() build a new screen, which must read the
        // saved history.
        search.finish();

        // The history shows at once and on the next visit, newest first, until it is cleared.
        SearchActivity again = search(main);
        ListView history = again.findViewById(R.id.search_historyList);
        assertEquals("美发", texts(history.getAdapter().getView(0, null, history)).get(0));
        click(again.findViewById(R.id.search_clearHistory));
        // Clearing empties the adapter at once, with no reload.
        assertEquals(0, history.getAdapter().getCount());
        again.finish();
        // A fresh screen shows no rows, so the cleared history stays cleared.
        assertEquals(0, ((ListView) search(main).findViewById(R.id.search_historyList)).getCount());
    }

    @Test
    public void searchNarrowsToASecondLevelCategory() throws Exception {
        backend();
        SearchActivity search = search(home());
        // Opens the category drop-down; pick(1) then chooses its second row.
        click(search.findViewById(R.id.search_classify));
        pick(1);
        // Picking a category both loads its three stores and starts the second-level screen.
        until("the category's stores", () -> rows(search, R.id.search_ptr).size() == 3);
        AllTwoSellActivity two = (AllTwoSellActivity) next(search);
        until("the second level", () -> texts(two).contains("茶餐厅"));
        assertTrue(texts(two).containsAll(Arrays.asList("美食", "火锅")));
        ListView rows = two.findViewById(R.id.all_two_listView);
        // The item click passes a null view at position 1, which the screen handles by returning
        // its choice.
        rows.performItemClick(null, 1, 1);
        assertTrue(two.isFinishing());
        // Robolectric does not hand results back by itself. The result is delivered against the
        // intent search started for a result, peeked so it stays queued.
        shadowOf(search).receiveResult(shadowOf(search).peekNextStartedActivityForResult().intent,
                shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
        // The chosen second level narrows the results to the single store 罗湖店.
        until("the second level's stores", () -> rows(search, R.id.search_ptr).equals(Arrays.asList("罗湖店")));
    }

    @Test
    public void storePageShowsTheStoreItsCardsAndLatestComment() throws Exception {
        backend();
        StoreHomePageActivity store = store("火锅", "福田店", "福田店（川味火锅）");
        List<String> texts = texts(store);
        // The list of texts is passed as the message, so a failure shows what the page rendered.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("正宗川味牛油锅底，食材每日现配。", "深圳市福田区深南大道1号",
                "其他分店（1）", "火锅8.5折卡", "已售56份", "火锅10次卡", "消费评价（2）", "吃货小王", "锅底很香，服务热情",
                "商家回复：", "感谢光临，欢迎再来！")));
        // The card's name TextView sits two levels inside the clickable card item, so its
        // grandparent gets the click.
        click((View) withText(store.getWindow().getDecorView(), "火锅10次卡").getParent().getParent());
        Intent card = started(store);
        assertEquals(HandleCardDetail2Activity.class.getName(), card.getComponent().getClassName());
        // The card page receives the product id and the branch's seller child id as extras.
        assertEquals("P002", card.getStringExtra("productId"));
        assertEquals("S001-1", card.getStringExtra("sellerChildId"));
        click(store.findViewById(R.id.other_call));
        // The call button builds a tel: URI from the store's phone.
        assertEquals("tel:0755-83000001", started(store).getDataString());
        click(store.findViewById(R.id.commentMsg_item));
        // The latest-comment item opens its comment by id, here "C001".
        assertEquals("C001", started(store).getStringExtra("commentId"));
    }

    @Test
    public void collectingAStoreIsKeptForTheUser() throws Exception {
        Data data = backend();
        Data.User user = loggedIn("13800000002");
        StoreHomePageActivity store = store("火锅", "福田店", "福田店（川味火锅）");
        // "0" in collectionSign means not yet collected; the wait also ensures the page's collect
        // query has been answered.
        until("the collect state", () -> "0".equals(ReflectionHelpers.getField(store, "collectionSign")));
        click(store.findViewById(R.id.cardDetail_more));
        until("the answer", () -> "收藏成功！".equals(toast()));
        Map<String, Object> kept = data.records("collections").get(0);
        // The backend record holds the buyer, type "1" and the branch's id "S001-1", read field by
        // field.
        assertEquals(Arrays.asList(user.buyerCustId, "1", "S001-1"), Arrays.asList(kept.get("buyerCustId"), kept.get("type"), kept.get("sellerCustId")));

        // Reopening with the same intent builds a fresh page, which must load the collect state
        // again.
        StoreHomePageActivity again = (StoreHomePageActivity) startIntent(store.getIntent());
        // The state now reads "1", as saved by the backend.
        until("the collect state", () -> "1".equals(ReflectionHelpers.getField(again, "collectionSign")));
        click(again.findViewById(R.id.cardDetail_more));
        assertEquals("已经收藏过这家商户啦！", toast());
        // Waits long enough for a stray request to land; the single record shows no second
        // collection was stored.
        settle(200);
        assertEquals(1, data.records("collections").size());
    }

    @Test
    public void otherBranchesOpenTheirOwnPages() throws Exception {
        backend();
        StoreHomePageActivity store = store("火锅", "福田店", "福田店（川味火锅）");
        click(store.findViewById(R.id.other_store));
        OtherStoreActivity others = (OtherStoreActivity) next(store);
        // Waits for the other branch's address, which comes from the branches request.
        until("the branches", () -> texts(others).contains("深圳市南山区科技园2号"));
        // The branch row shows its full name and a distance, here "13.2km", along with the header
        // text.
        assertTrue(texts(others).containsAll(Arrays.asList("其他分店", "川味火锅南山店", "13.2km")));
        // The first row is the 南山 branch, which opens its own store page.
        clickRow(list(others, R.id.suit_shop_ptr), 0);
        StoreHomePageActivity branch = (StoreHomePageActivity) next(others);
        until("the branch", () -> texts(branch).contains("南山店（川味火锅）"));
    }

    @Test
    public void storeCommentsPageThroughAllComments() throws Exception {
        backend();
        StoreHomePageActivity store = store("火锅", "福田店", "福田店（川味火锅）");
        click(store.findViewById(R.id.salerMsg_ll));
        BusinessCommentActivity comments = (BusinessCommentActivity) next(store);
        until("the comments", () -> texts(comments).contains("匿名用户"));
        // Two comments are shown, one by an anonymous user, along with the merchant's reply.
        assertTrue(texts(comments).containsAll(Arrays.asList("消费评价", "吃货小王", "锅底很香，服务热情", "周末人多要排队", "感谢光临，欢迎再来！")));
        pullUp(comments, R.id.comment_ptr);
        // Both comments were on the first page, so loading more only toasts that all are loaded.
        assertEquals("已加载全部", toast());
        // Row 1 is the second comment, whose id is "C002".
        clickRow(list(comments, R.id.comment_ptr), 1);
        Intent detail = started(comments);
        assertEquals(CommDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C002", detail.getStringExtra("commentId"));
        // Starts the detail page from the captured intent and waits for its text.
        Activity shown = startIntent(detail);
        until("the comment", () -> texts(shown).contains("周末人多要排队"));
    }

    @Test
    public void mapShowsTheStoreRoutesAndNavigationApps() throws Exception {
        backend();
        StoreHomePageActivity store = store("火锅", "福田店", "福田店（川味火锅）");
        click(store.findViewById(R.id.other_store_map));
        MapActivity map = (MapActivity) next(store);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.baiduMap)).getMap();
        assertTrue(texts(map).contains("福田店"));
        // Before any route is drawn, the only overlay is the store's marker.
        assertEquals(1, baiduMap.getOverlays().size());
        // The marker latitude is compared within 1e-9, the stored 22.54.
        assertEquals(22.54, ((Marker) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        // Each of the three route buttons must end with three overlays and a Polyline first; route
        // answers arrive asynchronously, hence the wait.
        for (int button : new int[] {R.id.textview1, R.id.textview2, R.id.textview3}) {
            click(map.findViewById(button));
            until("the route", () -> baiduMap.getOverlays().size() == 3);
            assertTrue(baiduMap.getOverlays().get(0) instanceof Polyline);
        }

        // Registering a package under that name makes the package manager report the map app as
        // installed.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app().getPackageManager()).installPackage(baidu);
        // The fourth button opens a dialog listing navigation apps, and the app is picked by its
        // label.
        click(map.findViewById(R.id.textview4));
        click(withText(dialog().getWindow().getDecorView(), "百度地图"));
        Intent navigation = started(map);
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        // The navigation URI carries the store's coordinates as the destination.
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("destination=latlng:22.54,114.06"));
        click(map.findViewById(R.id.textview4));
        click(withText(dialog().getWindow().getDecorView(), "高德地图"));
        // No package was registered for this app, so the screen toasts instead of starting it.
        assertEquals("未安装高德地图", toast());
    }

    @Test
    public void cardShopsListTheStoresWhereTheCardWorks() throws Exception {
        backend();
        home();
        // As the card's detail page starts it: the card's productId under "cardId".
        SuitShopActivity shops = start(SuitShopActivity.class, new Intent(app(), SuitShopActivity.class).putExtra("cardId", "P001"));
        // Both branches of card P001 are listed in backend order.
        until("the stores", () -> rows(shops, R.id.suit_shop_ptr).equals(Arrays.asList("川味火锅福田店", "川味火锅南山店")));
        clickRow(list(shops, R.id.suit_shop_ptr), 1);
        // The second row hands its branch id to the next screen as "seller_cust_id".
        assertEquals("S001-2", started(shops).getStringExtra("seller_cust_id"));
    }

    @Test
    public void choosingTheStoreToPayAtReturnsIt() throws Exception {
        backend();
        home();
        SelectExpenseStoreActivity choose = start(SelectExpenseStoreActivity.class,
                new Intent(app(), SelectExpenseStoreActivity.class).putExtra("cardId", "P001"));
        until("the stores", () -> texts(choose).contains("川味火锅南山店"));
        // Confirming before choosing a row only toasts.
        click(choose.findViewById(R.id.title_right_layout));
        assertEquals("请选择消费门店", toast());
        clickRow(list(choose, R.id.listview), 1);
        click(choose.findViewById(R.id.title_right_layout));
        // The screen returns result code 1 with the chosen StoreBean under "selectedItem".
        assertEquals(1, shadowOf(choose).getResultCode());
        // The chosen row 1 is the 南山 branch, "S001-2".
        assertEquals("S001-2", ((StoreBean) shadowOf(choose).getResultIntent().getSerializableExtra("selectedItem")).getSellerCustId());
    }

    @Test
    public void categoryListsItsStoresBySubTypeAndSort() throws Exception {
        backend();
        MainActivity main = home();
        click(main.findViewById(R.id.classify_eat));
        ClassifyActivity classify = (ClassifyActivity) next(main);
        // The food category loads three stores before any sort or filter.
        until("the stores", () -> rows(classify, R.id.classify_result_ptrList).size() == 3);
        assertTrue(texts(classify).contains("美食"));
        // Sorting by popularity gives the order 福田店, 南山店, 罗湖店.
        click(classify.findViewById(R.id.classify_select_popular));
        until("the order", () -> rows(classify, R.id.classify_result_ptrList).equals(Arrays.asList("福田店", "南山店", "罗湖店")));
        click(classify.findViewById(R.id.classify_select_all));
        // Opens the sub-type drop-down and picks its third row, which leaves only 罗湖店.
        pick(2);
        until("the sub-type", () -> rows(classify, R.id.classify_result_ptrList).equals(Arrays.asList("罗湖店")));
        // The chosen sub-type name then shows on the screen.
        assertTrue(texts(classify).contains("茶餐厅"));

        // The home is still reachable, so its car category opens a second screen, which has no
        // stores.
        click(main.findViewById(R.id.classify_car));
        ClassifyActivity empty = (ClassifyActivity) next(main);
        // An empty category shows the null_data view instead of rows.
        until("no stores", () -> empty.findViewById(R.id.null_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void choosingACityFromHomeShowsItsStores() throws Exception {
        Data data = backend();
        Data.User user = loggedIn("13800000003");
        // Seeds a recent city for this user on the backend before the home loads.
        Map<String, Object> recent = new LinkedHashMap<>();
        recent.put("buyerCustId", user.buyerCustId);
        recent.put("dqid", "441900");
        data.records("cityHistory").add(recent);
        MainActivity main = home();
        click(main.findViewById(R.id.textview1));
        // The picker covers the home, which stops (and stops locating) as on a device.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        SelectCitiesActivity cities = (SelectCitiesActivity) next(main);
        until("the cities", () -> texts(cities).contains("东莞市"));
        // The picker lists the located city, the hot cities and the seeded recent city.
        assertTrue(texts(cities).containsAll(Arrays.asList("深圳市", "GPS定位", "广州市", "上海市", "北京市")));
        AdapterView<?> hot = cities.findViewById(R.id.select_city_hotGrid);
        // Picking hot-grid position 1 closes the picker at once.
        hot.performItemClick(null, 1, 1);
        assertTrue(cities.isFinishing());
        // The home's list reloads for the chosen city, ending with one store whose row starts with
        // "天河店".
        until("the city's stores", () -> HomeCardPayTest.rows(main).size() == 1 && HomeCardPayTest.rows(main).get(0).startsWith("天河店"));
        // The home title shows the short city name, while the preferences keep the full one.
        assertEquals("广州", ((TextView) main.findViewById(R.id.textview1)).getText().toString());
        assertEquals("广州市", main.getSharedPreferences("Pingan", Context.MODE_PRIVATE).getString("city", ""));
    }

    @Test
    public void citySearchFindsByNameOrLettersAndKeepsHistory() throws Exception {
        Data data = backend();
        Data.User user = loggedIn("13800000004");
        MainActivity main = home();
        SelectCitiesActivity cities = start(SelectCitiesActivity.class);
        click(cities.findViewById(R.id.select_city_input));
        SearchCityActivity search = (SearchCityActivity) next(cities);
        // Opening the city search creates its local history database.
        assertTrue(app().getDatabasePath("city_history.db").exists());
        // Two letters match cities by their letters, for example 汕头市, 深圳市 and 上海市.
        type(search, R.id.select_city_search_ed, "sh");
        until("the cities", () -> texts(search).contains("汕头市"));
        assertTrue(texts(search).containsAll(Arrays.asList("深圳市", "上海市")));
        type(search, R.id.select_city_search_ed, "广");
        // Typing a Chinese name narrows the results until 上海市 is gone.
        until("the city", () -> !texts(search).contains("上海市"));
        ListView results = search.findViewById(R.id.select_city_search_result);
        // Clicking the first result toasts, closes the picker too and sets the home's city.
        results.performItemClick(null, 0, 0);
        assertEquals("点击了搜索结果", toast());
        until("the picker to close", cities::isFinishing);
        assertEquals("广州", ((TextView) main.findViewById(R.id.textview1)).getText().toString());
        // The backend keeps the chosen city for this user under dqid "440100".
        until("the city to be kept", () -> data.records("cityHistory").size() == 1);
        assertEquals(user.buyerCustId, data.records("cityHistory").get(0).get("buyerCustId"));
        assertEquals("440100", data.records("cityHistory").get(0).get("dqid"));

        SearchCityActivity again = start(SearchCityActivity.class);
        // A new search screen lists the locally kept city until its footer is clicked, which
        // clears that history.
        assertTrue(texts(again).contains("广州市"));
        click(again.findViewById(R.id.select_city_search_footer));
        assertFalse(texts(again).contains("广州市"));
    }

    @Test
    public void scanningAQrCodeHandsItsTextBack() throws Exception {
        backend();
        // The host's media player plays any sound it is given, the beep among them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        InviteActivity invite = start(InviteActivity.class);
        click(invite.findViewById(R.id.title_right_layout));
        // Peeked, not taken, so next() can still start it and the result can be matched to this
        // intent later.
        Intent scan = shadowOf(invite).peekNextStartedActivityForResult().intent;
        CaptureActivity capture = (CaptureActivity) next(invite);
        assertTrue(texts(capture).contains("二维码扫描"));
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates the preview surface, so each registered callback is told it
        // was created, as a device would.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(holder);

        // A camera frame (320x240, luminance first) with a QR code about 100px wide in its centre.
        BitMatrix qr = new QRCodeWriter().encode("PINGAN-INVITE-42", BarcodeFormat.QR_CODE, 100, 100);
        // A 320x240 frame in YUV 4:2:0 holds 76800 luminance bytes plus half as many chroma bytes,
        // 115200 in all.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        // Only the luminance plane is filled white; the chroma bytes stay zero.
        Arrays.fill(frame, 0, 320 * 240, (byte) 255);
        // Dark modules are written as 0 at offset (110, 70), which centres the 100px code:
        // 110+100+110=320 and 70+100+70=240.
        for (int y = 0; y < 100; y++) for (int x = 0; x < 100; x++) if (qr.get(x, y)) frame[(70 + y) * 320 + 110 + x] = 0;
        // The camera is read from the manager by reflection so a preview frame can be pushed to
        // it.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded frame finishes the capture screen with RESULT_OK and the text.
        until("the scan", capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The scan result goes back to the invite screen, which toasts the scanned text.
        shadowOf(invite).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("扫码内容：PINGAN-INVITE-42", toast());
    }

    @Test
    public void searchesRefuseEmptyOrInvalidText() throws Exception {
        backend();
        loggedIn("13800000005");
        SearchActivity search = search(home());
        // Empty input is refused with a toast before any request is made.
        find(search, "");
        assertEquals("请输入搜索内容", toast());
        find(search, "火锅!");
        assertEquals("只允许输入汉字、数字、字母", toast());
        // A trailing space counts as an invalid character, like punctuation.
        find(search, "火锅 ");
        assertEquals("只允许输入汉字、数字、字母", toast());
        // After waiting, no refused query has shown any result.
        settle(200);
        assertFalse(texts(search).contains("福田店"));

        SearchCityActivity city = start(SearchCityActivity.class);
        // Mixing Chinese and letters is refused with a toast, and the empty-result view is shown.
        type(city, R.id.select_city_search_ed, "深z");
        assertEquals("请不要输入其他字符", toast());
        until("no city", () -> city.findViewById(R.id.select_city_search_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void collectNeedsLoginAndRoutesNeedALocation() throws Exception {
        backend();
        StoreHomePageActivity store = store("火锅", "福田店", "福田店（川味火锅）");
        // Without a cached user, collecting starts the login screen, marked as coming from the
        // shop.
        click(store.findViewById(R.id.cardDetail_more));
        Intent login = started(store);
        assertEquals(Login2Activity.class.getName(), login.getComponent().getClassName());
        assertEquals("fromshop", login.getStringExtra("fromFlag"));

        // Before the first location fix a route has no start.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(app(), MapActivity.class)
                .putExtra("lat", "22.5400").putExtra("lng", "114.0600")).create().start().resume().get();
        // A direct performClick without idling the looper; the toast checked next is expected to
        // carry empty text.
        map.findViewById(R.id.textview1).performClick();
        assertEquals("", toast());
        settle(100);
        // After waiting, the map holds no overlay at all, so no route was drawn.
        assertTrue(((MapView) map.findViewById(R.id.baiduMap)).getMap().getOverlays().isEmpty());
    }
}
