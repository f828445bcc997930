/*
 * Drives the app's web-page, question-and-answer and engineer-rating screens under Robolectric,
 * backed by the cloud server that Cloud.start brings up before each test. The tests reach the
 * screens in three ways: by clicking views, by calling the JavaScript interface objects the app
 * registers on its WebViews, and by feeding results from the image picker back to the screen that
 * asked for them. Each test then checks what the screen shows (titles, toasts, icons, list counts)
 * and what the server now holds, read through CloudServer. The helpers logIn, open, next, started,
 * app and idleUntil are used through the static import of Cloud, and logIn is called before
 * opening any screen that needs a signed-in user.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import com.cyvetra.trafficmonitoring20.new_version.MainActivity;
import com.cyvetra.trafficmonitoring20.new_version.it_question.AnswerImageView;
import com.cyvetra.trafficmonitoring20.new_version.it_question.ITQuestionAnswerEntity;
import com.cyvetra.trafficmonitoring20.widget.engineer_score.EngineerCommentDialog;
import com.cyvetra.trafficmonitoring20.widget.engineer_score.EngineerCommentText;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.new_version.AllFavouriteActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.new_version.it_question.QuestionAnswerDetailActivity;
import com.cyvetra.trafficmonitoring20.new_version.it_question.ShowImageActivity;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ShowWebActivity;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import cloudstandin.CloudServer;

import static com.cyvetra.trafficmonitoring20.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: web pages and favourites, questions and answers, engineer rating. */
@RunWith(RobolectricTestRunner.class)
public class WebQuestionRatingTest {

    /**
     * Cloud.start runs before each test. The tests expect its starting data: demo has favourite
     * 1:1, two questions exist (a new one lands at index 2), and points read 120 when nothing is
     * collected.
     */
    @Before
    public void setUp() {
        Cloud.start();
    }

    // ---- 1. web page screen and favourites ----

    @Test
    public void newsTappedOnHomeOpensDetailWhoseTitleButtonKeepsItAndFavouritesListIt() throws Exception {
        // Logging in comes first so that the news screen opened below can read and change demo's
        // favourites.
        logIn("demo", "123456");
        Activity home = open(NewMainFragmentActivity.class, null);
        home.findViewById(R.id.more_itnews_txt).performClick();
        Activity list = next(home, ShowWebActivity.class);
        assertEquals("更多资讯", text(list, R.id.title_txt));
        // Acts as the news list page would when a news item is tapped: the id comes first, then
        // the URL the detail screen must load.
        js(list, "itNewsJsObj", "ToITNewDetail", "1", "https://cloud.example/app_eg/app_html/it_news/detail?id=1");
        Activity news = next(list, ShowWebActivity.class);
        assertEquals("资讯详情", text(news, R.id.title_txt));
        assertEquals("https://cloud.example/app_eg/app_html/it_news/detail?id=1", shadowOf(web(news)).getLastLoadedUrl());
        // news 1 is already among demo's favourites: the icon says so, a tap takes it out, another puts it back
        Cloud.idleUntil(() -> isIcon(news, R.mipmap.keep_favourite_icon_new), 5000);
        // function_layout is the title bar's favourite button, and the icon is read back through
        // isIcon. Each tap changes the server list and swaps the icon, and the toast tells which
        // way it went.
        news.findViewById(R.id.function_layout).performClick();
        Cloud.idleUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(isIcon(news, R.mipmap.favourite_icon_new));
        assertFalse(favourites("demo").contains("1:1"));
        news.findViewById(R.id.function_layout).performClick();
        Cloud.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(isIcon(news, R.mipmap.keep_favourite_icon_new));
        assertTrue(favourites("demo").contains("1:1"));

        home.findViewById(R.id.my_collect_layout).performClick();
        Activity fav = next(home, AllFavouriteActivity.class);
        // Both favourite sections are WebViews pointed at portal pages. The cookie check keeps
        // only the text before the first semicolon of getCookieStr, so "a=1; path=/" is compared
        // as "a=1".
        WebView ques = web(fav.findViewById(R.id.favourite_ques_web)), newsWeb = web(fav.findViewById(R.id.favourite_news_web));
        assertEquals("https://portal.example/eg/app_html/it_reply/question_list?type=2", shadowOf(ques).getLastLoadedUrl());
        assertEquals("https://portal.example/eg/app_html/it_news/it_news?type=2", shadowOf(newsWeb).getLastLoadedUrl());
        // the vendor's pages know the user by the app's session cookie
        assertTrue(CookieManager.getInstance().getCookie("https://portal.example/eg/app_html/it_news/it_news?type=2")
                .contains(app().getCookieStr().replaceAll(";.*", "")));
        // Switching to the news tab shows the news WebView and hides the question one, so only one
        // section is visible at a time.
        fav.findViewById(R.id.tab_news).performClick();
        assertEquals(View.VISIBLE, fav.findViewById(R.id.favourite_news_web).getVisibility());
        assertEquals(View.GONE, fav.findViewById(R.id.favourite_ques_web).getVisibility());
    }

    @Test
    public void homePagesOpenProductsAndNewsButAskLoggedOutUsersToLogInBeforeKeeping() throws Exception {
        // No logIn here, so the keep button on the news page further down must send the user to
        // log in instead.
        Activity home = open(NewMainFragmentActivity.class, null);
        // a product tapped on the home product page opens its page; the page's form reports back when sent
        js(home.findViewById(R.id.shopping_web), "XCClickJSObj", "gotoDetail", "3");
        // The product id "3" passed to gotoDetail ends up as id=3 in the register page URL.
        Activity product = next(home, ShowWebActivity.class);
        assertEquals("https://cloud.example/eg/app_html/it_product/register?id=3", shadowOf(web(product)).getLastLoadedUrl());
        js(product, "AndroidJSObj", "ProductSubmitSuccess", "success");
        // ProductSubmitSuccess closes the product screen, and a toast reports the success once it
        // has finished.
        Cloud.idleUntil(product::isFinishing, 3000);
        assertEquals("提交成功，稍后客服会与您联系", ShadowToast.getTextOfLatestToast());
        // a news id that is not a number opens nothing
        js(home.findViewById(R.id.itnews_list_weblayout), "itNewsJsObj", "ToITNewDetail", "abc", "https://cloud.example/app_eg/app_html/it_news/detail");
        // ToITNewDetail with the non-numeric id "abc" starts no activity, so nothing is queued.
        assertNull(shadowOf(home).getNextStartedActivity());
        js(home.findViewById(R.id.itnews_list_weblayout), "itNewsJsObj", "ToITNewDetail", "2", "https://cloud.example/app_eg/app_html/it_news/detail?id=2");
        Activity news = next(home, ShowWebActivity.class);
        // a page whose title tells of an error keeps the retry picture once it has loaded
        WebView w = web(news);
        // The error title is reported before onPageFinished, so the check below shows the finish
        // callback leaves web_error_txt visible and does not clear it.
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "Error 502");
        shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
        assertEquals(View.VISIBLE, news.findViewById(R.id.web_error_txt).getVisibility());
        // Logged out, the keep button starts LoginActivity with doBack set instead of changing
        // favourites. The server list must still read exactly [1:1] after idling.
        news.findViewById(R.id.function_layout).performClick();
        Intent login = started(news, LoginActivity.class);
        assertTrue(login.getBooleanExtra("doBack", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[1:1]", favourites("demo").toString());
    }

    // ---- 2. question and answers ----

    @Test
    public void questionTappedOnListShowsAnswersAndSendsAnAnswerWithTwoPictures() throws Exception {
        logIn("demo", "123456");
        pictures("a1.png", "a2.png");
        // layout_type 1 with a question_list URL makes ShowWebActivity register questionJsObj,
        // which the next call uses.
        Activity list = open(ShowWebActivity.class, new Intent().putExtra("layout_type", 1)
                .putExtra("loadurl", "https://cloud.vendor.example/svc_eg/app_html/it_reply/question_list?type=1").putExtra("title", "IT答疑"));
        // Arguments in order are id, title, content, time, reply count as text, and the
        // comma-joined picture URLs. The count "2" becomes the "2回复" label.
        js(list, "questionJsObj", "ToQuestionDetail", "1", "访客网络如何限速？", "想给访客Wi-Fi限速，应该在哪里设置？", "1735689600", "2",
                "http://cloud.example:18189/pic/q1_1.png,http://cloud.example:18189/pic/q1_2.png");
        Activity q = next(list, QuestionAnswerDetailActivity.class);
        assertEquals("访客网络如何限速？", text(q, R.id.head_title_txt));
        assertEquals("2回复", text(q, R.id.answer_count_txt));
        ListView answers = q.findViewById(R.id.answer_list);
        Cloud.idleUntil(() -> answers.getAdapter().getCount() == 3, 5000); // the question on top, then its 2 answers

        q.findViewById(R.id.question_bottom_layout).performClick();
        assertEquals(View.VISIBLE, q.findViewById(R.id.answer_layout).getVisibility());
        ((EditText) q.findViewById(R.id.answer_content_edt)).setText("在网关里给访客分组限速");
        // The counter counts characters: the answer typed above has 11, against a limit of 200.
        assertEquals("11/200", text(q, R.id.answer_content_count_txt));
        AdapterView<?> grid = q.findViewById(R.id.answer_img_gridview);
        // Ticks picker rows 0 and 1, which hold a1.png and a2.png in the order the server later
        // stores them.
        pick(q, grid, 0, 1);
        assertEquals(3, grid.getAdapter().getCount()); // the add tile and the two pictures
        // Sending uploads both pictures and the text, so the wait allows up to 10 seconds for the
        // success toast.
        q.findViewById(R.id.answer_submit_btn).performClick();
        Cloud.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Cloud.idleUntil(() -> answers.getAdapter().getCount() == 4, 5000); // the new answer shows under the others
        assertEquals("在网关里给访客分组限速", ((ITQuestionAnswerEntity) answers.getAdapter().getItem(3)).getReplyContent());
        q.findViewById(R.id.function_layout).performClick(); // 全部回复 lists it too, once
        ListView all = q.findViewById(R.id.all_answer_listview);
        // The full list shows the two earlier answers plus the new one, so 3. A duplicate of the
        // new answer would make it 4.
        assertEquals(3, all.getAdapter().getCount());
        assertEquals("在网关里给访客分组限速", ((ITQuestionAnswerEntity) all.getAdapter().getItem(2)).getReplyContent());

        // Question 1 is the first entry of the server's questions array. Its third reply, index 2,
        // is the one just sent, with its picture URLs kept as a JSON array.
        JsonObject reply = CloudServer.array("questions").get(0).getAsJsonObject().getAsJsonArray("replies").get(2).getAsJsonObject();
        assertEquals("在网关里给访客分组限速", reply.get("replyContent").getAsString());
        JsonArray urls = reply.getAsJsonArray("urls");
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).getAsString().endsWith("a1.png") && urls.get(1).getAsString().endsWith("a2.png"));
        // After a successful send the answer form is hidden, its text is emptied and its grid is
        // reset.
        assertEquals(View.GONE, q.findViewById(R.id.answer_layout).getVisibility());
        assertEquals("", ((EditText) q.findViewById(R.id.answer_content_edt)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount()); // the form is empty again: only the add tile
    }

    @Test
    public void answersLoadPageByPageIntoTheAllAnswersList() {
        logIn("demo", "123456");
        JsonArray replies = CloudServer.array("questions").get(1).getAsJsonObject().getAsJsonArray("replies");
        // A count of "0" makes the all-answers button refuse with a toast instead of opening the
        // list.
        Activity q = question(2, "0");
        q.findViewById(R.id.function_layout).performClick(); // no answers yet: nothing to show
        assertEquals("没有回复内容", ShadowToast.getTextOfLatestToast());
        q.finish();
        // Adds twelve replies to question 2 on the server before the screen is reopened with count
        // "12", so that paging has more than one page to fetch.
        for (int i = 1; i <= 12; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("name", "工程师" + i);
            r.addProperty("replyTime", 1735776000 + i);
            r.addProperty("replyContent", "回复" + i);
            r.addProperty("userIcon", "");
            JsonArray urls = new JsonArray(); // the first with two pictures, the others with one
            // Reply 1 gets r1_2.png then r1_1.png (k counts down from 2); every other reply i gets
            // only ri_1.png.
            for (int k = i == 1 ? 2 : 1; k > 0; k--) urls.add("http://cloud.example:18189/pic/r" + i + "_" + k + ".png");
            r.add("urls", urls);
            replies.add(r);
        }
        q = question(2, "12");
        ListView preview = q.findViewById(R.id.answer_list), all = q.findViewById(R.id.all_answer_listview);
        // The first page holds 10 replies: the full list shows 10, and the preview shows those 10
        // under the question row, so 11.
        Cloud.idleUntil(() -> all.getAdapter().getCount() == 10, 5000);
        assertEquals(11, preview.getAdapter().getCount()); // the question, then the first page
        q.findViewById(R.id.function_layout).performClick();
        assertEquals(View.VISIBLE, q.findViewById(R.id.all_answer_listview_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolling four row heights makes the list reuse rows for later replies. The loop below
        // checks that each visible image that is shown and has a URL belongs to the reply now
        // bound to its row.
        for (int n = 0; n < 4; n++) all.scrollListBy(all.getChildAt(0).getHeight()); // rows scrolled off come back for later replies
        for (int k = 0; k < all.getChildCount(); k++) { // ... showing only their own reply's pictures
            ViewGroup imgs = all.getChildAt(k).findViewById(R.id.answer_img_layout);
            ITQuestionAnswerEntity reply = (ITQuestionAnswerEntity) all.getItemAtPosition(all.getFirstVisiblePosition() + k);
            for (int j = 0; j < imgs.getChildCount(); j++) {
                AnswerImageView img = (AnswerImageView) imgs.getChildAt(j);
                if (img.isShown() && img.getLoadUrl() != null) assertTrue(reply.getUrls().contains(img.getLoadUrl()));
            }
        }
        // Reaching the last row asks for the next page, which holds the remaining 2 replies and
        // brings the count to 12.
        scrollToEnd(all);
        Cloud.idleUntil(() -> all.getAdapter().getCount() == 12, 5000);
        assertEquals("回复12", ((ITQuestionAnswerEntity) all.getAdapter().getItem(11)).getReplyContent());
        // That page came back with fewer than 10 replies, so a further scroll to the end must
        // leave the count at 12.
        scrollToEnd(all); // the last page was short: nothing more is asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, all.getAdapter().getCount());
        // While the full list is open, back hides it and keeps the activity.
        q.findViewById(R.id.back_layout).performClick(); // back closes the list first
        assertEquals(View.GONE, q.findViewById(R.id.all_answer_listview_layout).getVisibility());
        assertFalse(q.isFinishing());
    }

    @Test
    public void answerMistakesAreRefusedAndPicturesOpenFullSize() {
        // Logged out, tapping the answer bar starts LoginActivity with doBack set, and the answer
        // form stays hidden.
        Activity q = question(1, "2"); // logged out
        q.findViewById(R.id.question_bottom_layout).performClick();
        Intent login = started(q, LoginActivity.class);
        assertTrue(login.getBooleanExtra("doBack", false));
        assertEquals(View.GONE, q.findViewById(R.id.answer_layout).getVisibility());

        logIn("demo", "123456");
        q = question(1, "2");
        ListView answers = q.findViewById(R.id.answer_list);
        Cloud.idleUntil(() -> answers.getAdapter().getCount() == 3, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // laid out: the question and the first answer show
        ((EditText) q.findViewById(R.id.answer_content_edt)).setText("   ");
        // Text made only of spaces counts as empty: a toast refuses it, and after idling the
        // server still has 2 replies.
        q.findViewById(R.id.answer_submit_btn).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, CloudServer.array("questions").get(0).getAsJsonObject().getAsJsonArray("replies").size());

        ((ViewGroup) answers.getChildAt(1).findViewById(R.id.answer_img_layout)).getChildAt(0).performClick();
        // Row 0 of answer_list is the question header, so child 1 is the first answer. Its first
        // picture opens with that picture's URL as img_path.
        assertEquals("http://cloud.example:18189/pic/r1_1.png", shadowOf(q).getNextStartedActivity().getStringExtra("img_path"));
        ((ViewGroup) answers.getChildAt(0).findViewById(R.id.question_head_img_layout)).getChildAt(1).performClick();
        // The second picture in the question header opens the second URL that question() passed in
        // imgUrls.
        Intent show = started(q, ShowImageActivity.class);
        assertEquals("http://cloud.example:18189/pic/q1_2.png", show.getStringExtra("img_path"));

        // Question 9 is not on the server, so loading its replies fails and a toast says so.
        question(9, "0"); // a question the cloud does not know
        Cloud.idleUntil(() -> "获取回复失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    // ---- 3. ask a question ----

    @Test
    public void questionAskedOnHomeWithTwoPicturesIsHeldByTheCloud() throws Exception {
        logIn("demo", "123456");
        pictures("q1.png", "q2.png");
        Activity home = open(NewMainFragmentActivity.class, null);
        home.findViewById(R.id.add_question_layout).performClick();
        // The add-question button opens a PopupWindow instead of an activity, so the test reads
        // the latest popup from the application's shadow.
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View v = pop.getContentView();
        ((EditText) v.findViewById(R.id.question_content_edt)).setText("办公室Wi-Fi晚上很慢怎么排查？");
        AdapterView<?> grid = v.findViewById(R.id.question_img_gridview);
        pick(home, grid, 0, 1);
        assertEquals(3, grid.getAdapter().getCount());
        // Sending uploads both pictures, so the wait allows up to 10 seconds for the success toast
        // before checking that the popup is closed.
        v.findViewById(R.id.question_submit_btn).performClick();
        Cloud.idleUntil(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(pop.isShowing());

        JsonArray qs = CloudServer.array("questions");
        // The two starting questions plus this one make 3. Unlike reply pictures, a question's
        // picture URLs are stored as one comma-joined string.
        assertEquals(3, qs.size());
        JsonObject q = qs.get(2).getAsJsonObject();
        assertEquals("办公室Wi-Fi晚上很慢怎么排查？", q.get("content").getAsString());
        assertEquals("demo", q.get("userName").getAsString());
        String[] urls = q.get("imgUrls").getAsString().split(",");
        assertEquals(2, urls.length);
        assertTrue(urls[0].endsWith("q1.png") && urls[1].endsWith("q2.png"));
    }

    @Test
    public void questionPopRefusesEmptyTextAndTakesAtMostFourPictures() throws Exception {
        logIn("demo", "123456");
        pictures("p1.png", "p2.png", "p3.png", "p4.png");
        Activity home = open(NewMainFragmentActivity.class, null);
        home.findViewById(R.id.add_question_layout).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        View v = pop.getContentView();
        // Submitting with no text is refused with a toast, and the popup stays open.
        v.findViewById(R.id.question_submit_btn).performClick();
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());

        AdapterView<?> grid = v.findViewById(R.id.question_img_gridview);
        pick(home, grid, 0, 1, 2);
        // Three of the four allowed pictures are already chosen, so the picker opened for the
        // fourth is told 4 - 3 = 1.
        assertEquals(1, pick(home, grid, 3).getIntExtra("max_select_count", 0)); // one place was left
        assertEquals(4, grid.getAdapter().getCount()); // four pictures, no add tile
        // With four pictures the add tile is gone, so position 0 is p1.png and tapping it opens
        // ShowImageActivity instead of the picker.
        grid.performItemClick(null, 0, 0); // the first tile is now a picture: it is shown, no picker
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getStringExtra("img_path").endsWith("p1.png"));
        // Position 2 holds p3.png. Removing it brings the add tile back at the front, ahead of the
        // remaining pictures in their order.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2); // a long press takes one out: the add tile is back
        assertEquals("[" + Constans.questionDefultImgPath + ", p1.png, p2.png, p4.png]", names(grid));
    }

    // ---- 4. engineer rating ----

    @Test
    public void engineerRatedOnHomeWithStarsAndTagsThenPointsCollected() {
        // ifComment 1 makes the home screen open the rating dialog at the star step, which the
        // wait below looks for through start_bar.
        CloudServer.user("demo").addProperty("ifComment", 1);
        for (int i = 0; i < 24; i++) CloudServer.array("engCommentOptions").add("标签" + i); // more than the dialog shows at once
        logIn("demo", "123456");
        open(NewMainFragmentActivity.class, null);
        Cloud.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.start_bar) != null, 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        GridView tags = d.findViewById(R.id.comment_content_layout);
        // The grid holds the 24 added tags plus six that come before them, since the first cell
        // reads 响应及时 and not 标签0.
        Cloud.idleUntil(() -> tags.getChildCount() > 0 && tags.getCount() == 30, 3000);
        assertEquals("响应及时", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        for (int n = 0; n < 3; n++) tags.scrollListBy(tags.getChildAt(0).getHeight()); // cells scrolled off come back for later tags
        // Three scrolled rows make the grid reuse the cell that showed 态度热情 for a later tag. The
        // clicked cell must report that later tag and the stored label must still hold 态度热情.
        EngineerCommentText later = (EngineerCommentText) tags.getChildAt(12); // in the cell that showed 态度热情
        later.performClick();
        assertEquals("标签12", later.GetSeleceValue()); // it looks chosen, and is
        ((RatingBar) d.findViewById(R.id.start_bar)).setRating(4);
        ((EditText) d.findViewById(R.id.comment_edt)).setText("很专业 ");
        // The first submit only shows the chosen score, "4分" for 4 stars. The second one sends the
        // rating.
        d.findViewById(R.id.engineer_submit_btn).performClick();
        assertEquals("4分", ((TextView) d.findViewById(R.id.rating_result_txt)).getText().toString());
        d.findViewById(R.id.engineer_submit_btn).performClick();
        Cloud.idleUntil(() -> d.findViewById(R.id.engineer_getscore_btn) != null, 5000);
        JsonObject e = CloudServer.array("evaluations").get(CloudServer.array("evaluations").size() - 1).getAsJsonObject();
        // The label joins the chosen tags in the order they were picked, with commas. The trailing
        // space typed after 很专业 is gone from the stored description.
        assertEquals("TM2000A0001 7 4 响应及时,态度热情,标签12 很专业", e.get("sn").getAsString() + " " + e.get("engId").getAsString() + " "
                + e.get("star").getAsString() + " " + e.get("label").getAsString() + " " + e.get("description").getAsString());
        // Collecting the points raises demo's total to 170, against the 120 the other tests read
        // when nothing is collected, and resets ifComment to 0.
        d.findViewById(R.id.engineer_getscore_btn).performClick();
        Cloud.idleUntil(() -> d.findViewById(R.id.engineer_getscore_btn) == null, 5000);
        assertEquals(170, CloudServer.user("demo").get("points").getAsInt());
        assertEquals(0, CloudServer.user("demo").get("ifComment").getAsInt());
        d.findViewById(R.id.engineer_toapp_btn).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void engineerRatingNeedsStarsAndCanBeLeftWithoutRating() {
        CloudServer.user("demo").addProperty("ifComment", 1);
        logIn("demo", "123456");
        open(NewMainFragmentActivity.class, null);
        Cloud.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.start_bar) != null, 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.engineer_submit_btn).performClick();
        assertEquals("请给工程师评分后，再提交", ShadowToast.getTextOfLatestToast());
        assertTrue(d.findViewById(R.id.start_bar) != null); // still asking
        d.findViewById(R.id.engineer_goup_btn).performClick();
        d.findViewById(R.id.engineer_toindex_btn).performClick(); // changed my mind: back to the stars
        assertTrue(d.findViewById(R.id.start_bar) != null);
        d.findViewById(R.id.engineer_goup_btn).performClick();
        d.findViewById(R.id.engineer_toapp_btn).performClick();
        assertFalse(d.isShowing());
        // Leaving without rating still resets ifComment to 0 on the server and stores no
        // evaluation.
        Cloud.idleUntil(() -> CloudServer.user("demo").get("ifComment").getAsInt() == 0, 5000);
        assertEquals(0, CloudServer.array("evaluations").size());
    }

    @Test
    public void engineerRatingAwaitingPointsOnDeviceScoreScreenCanGiveThemUp() {
        // ifComment 2 makes MainActivity open the dialog straight at the collect-points step.
        // Leaving there resets ifComment without adding points, so the total stays 120.
        CloudServer.user("demo").addProperty("ifComment", 2);
        logIn("demo", "123456");
        open(MainActivity.class, null);
        Cloud.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.engineer_getscore_btn) != null, 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.engineer_toapp_btn).performClick();
        assertFalse(d.isShowing());
        Cloud.idleUntil(() -> CloudServer.user("demo").get("ifComment").getAsInt() == 0, 5000);
        assertEquals(120, CloudServer.user("demo").get("points").getAsInt());
    }

    @Test
    public void engineerRatingRefusedByTheCloudTellsTheUserAndCloses() {
        // A bare Activity hosts the dialog, built directly in mode 1 with a single tag, so no home
        // screen data is involved.
        logIn("demo", "123456"); // the cloud holds no visit awaiting a rating
        Activity a = open(Activity.class, null);
        new EngineerCommentDialog(a, 1).SetCommentArray(new String[]{"响应及时"}).ShowDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(R.id.start_bar)).setRating(5);
        // Two clicks again: the first shows the score, the second sends it. The server refuses, so
        // the dialog closes and shows the failure toast.
        d.findViewById(R.id.engineer_submit_btn).performClick();
        d.findViewById(R.id.engineer_submit_btn).performClick();
        Cloud.idleUntil(() -> !d.isShowing(), 5000);
        assertEquals("提交失败，请下次登录后再试", ShadowToast.getTextOfLatestToast());
        // Mode 2 opens at the collect-points step. Collecting fails here too, so the dialog closes
        // and points stay at 120.
        new EngineerCommentDialog(a, 2).ShowDialog();
        Dialog d2 = ShadowDialog.getLatestDialog();
        d2.findViewById(R.id.engineer_getscore_btn).performClick();
        Cloud.idleUntil(() -> !d2.isShowing(), 5000);
        assertEquals("积分领取失败，请下次再试", ShadowToast.getTextOfLatestToast());
        assertEquals(120, CloudServer.user("demo").get("points").getAsInt());
    }

    // ---- helpers ----

    /** Opens a question's detail screen as the question list page's questionJsObj.ToQuestionDetail does. */
    private static Activity question(int id, String count) {
        // Only question 1 gets the two picture URLs. For any other id imgUrls is an empty string.
        return open(QuestionAnswerDetailActivity.class, new Intent().putExtra("id", id).putExtra("title", "问题" + id)
                .putExtra("content", "内容").putExtra("time", "1735689600").putExtra("count", count)
                .putExtra("imgUrls", id == 1 ? "http://cloud.example:18189/pic/q1_1.png,http://cloud.example:18189/pic/q1_2.png" : ""));
    }

    /** Scrolls the list to its last row and lets the scroll come to rest there. */
    private static void scrollToEnd(ListView l) {
        // setSelection jumps to the last row without a touch scroll, so the scroll-state callback
        // that paging waits for is fired by hand below.
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list keeps its listener in the private field mOnScrollListener, read here by
        // reflection so that SCROLL_STATE_IDLE can be delivered directly.
        AbsListView.OnScrollListener s = ReflectionHelpers.getField(l, "mOnScrollListener");
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds the page's WebView by show_webview inside the activity's layout. The View overload
     * below does the same inside one web section.
     */
    private static WebView web(Activity a) {
        return a.findViewById(R.id.show_webview);
    }

    private static WebView web(View v) {
        return v.findViewById(R.id.show_webview);
    }

    /** Calls the JavaScript interface object the app registered on the page's WebView, as the page would. */
    private static void js(Activity a, String name, String method, String... args) throws Exception {
        // Looks for the WebView under web_root_view, where these screens keep it.
        js(a.findViewById(R.id.web_root_view), name, method, args);
    }

    /** The same, for the page in this web section. */
    private static void js(View section, String name, String method, String... args) throws Exception {
        // Looks up the interface object by the name the app registered, then calls the first
        // public method with the given name, passing every argument as a string.
        Object o = shadowOf(web(section)).getJavascriptInterface(name);
        for (Method m : o.getClass().getMethods())
            if (m.getName().equals(method)) {
                // The interface object's class may not be public, and invoking its method from
                // this package would then fail with an access error.
                m.setAccessible(true);
                // The cast spreads args over the method's parameters. Without it the whole array
                // would be passed as one argument.
                m.invoke(o, (Object[]) args);
                return;
            }
        // No method of that name is on the object, so the test fails with the name that was looked
        // up.
        throw new AssertionError("no " + name + "." + method);
    }

    private static boolean isIcon(Activity a, int res) {
        // Reads the private mBackgroundResource field that setBackgroundResource records, so the
        // check compares resource ids and not drawables.
        return (int) ReflectionHelpers.getField(a.findViewById(R.id.function_img), "mBackgroundResource") == res;
    }

    private static ArrayList<String> favourites(String user) {
        ArrayList<String> l = new ArrayList<>();
        // Copies demo's favourites from the server as strings such as "1:1", so the tests can
        // check with contains and toString.
        CloudServer.user(user).getAsJsonArray("favourites").forEach(e -> l.add(e.getAsString()));
        return l;
    }

    /** Small PNG files in the public Pictures folder, where the picker looks. */
    private static File[] pictures(String... names) throws Exception {
        // Writes 8 by 8 PNG files into the public Pictures folder, creating it if needed. The
        // quality of 100 has no effect on PNG output.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir, names[i]);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return files;
    }

    /** Taps the grid's add tile, ticks these rows in the picker it opens, presses OK and hands the result back. */
    private static Intent pick(Activity host, AdapterView<?> grid, int... rows) {
        // Position 0 is the add tile while the grid has room, so this tap opens the picker for a
        // result.
        grid.performItemClick(null, 0, 0);
        // Takes the picker intent the host started, request code included, so the result can be
        // matched back to it.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity picker = open(me.nereo.multi_image_selector.MultiImageSelectorActivity.class, started);
        ListView l = picker.findViewById(android.R.id.list);
        // Ticks each given row in the picker's list, in the order given.
        for (int r : rows) l.performItemClick(null, r, r);
        // button1 confirms the selection. The picker's result code and intent are then delivered
        // to the host as if the picker had returned.
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Returns the picker's starting intent so callers can read what it was asked for, such as
        // max_select_count.
        return started;
    }

    /** The file names the picture grid holds, in order. */
    private static String names(AdapterView<?> grid) {
        ArrayList<String> l = new ArrayList<>();
        // Each grid item is a file path; only its last name part is kept, in grid order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) l.add(new File((String) grid.getAdapter().getItem(i)).getName());
        return l.toString();
    }
}
