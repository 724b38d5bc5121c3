/*
 * Checks that a notice published by one member reaches another member's message centre. The unread
 * badge shows one, and the notice can be followed from the project list through its type list to
 * its detail page. After the notice is read, the badge hides. The notice is published straight to
 * the server while the reader's app is already signed in, so every later screen must fetch it from
 * the server.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.IM.ProjNewsListActivity;
import com.ralmetro.atg.activities.workplatform.notice.NewsActivity;
import com.ralmetro.atg.activities.workplatform.notice.NewsTypeListActivity;
import com.ralmetro.atg.activities.workplatform.notice.NoticeDetailActivity;
import com.ralmetro.atg.activities.workplatform.notice.NoticeListActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A notice another member publishes reaches the message centre; the unread count follows it
 * and falls when the notice is read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJobTest extends ServerTest {


    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void aPublishedNoticeIsListedCountedAndRead() throws Exception {
        HomeActivity home = home("13800000002");
        // Published after sign-in, so the badge can only count it by asking the server again when
        // the tab is opened.
        publishNoticeAs("13800000001", "明天停水");

        home.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> "1".equals(text(home, R.id.proj_new_number)));

        home.findViewById(R.id.layout_notice).performClick();
        NewsActivity news = next(home, NewsActivity.class);
        ListView projects = ((PullToRefreshListView) news.findViewById(R.id.news_listview)).getRefreshableView();
        // The test waits for both rows and then opens the one at position 1.
        waitUntil(() -> projects.getAdapter().getCount() == 2);
        projects.performItemClick(null, 1, 1);
        NewsTypeListActivity typed = next(news, NewsTypeListActivity.class);
        ListView rows = ((PullToRefreshListView) typed.findViewById(R.id.notice_listview)).getRefreshableView();
        // Asserted with no wait, so the single row must already be present when setup returns.
        assertEquals(1, rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);
        NoticeListActivity notices = next(typed, NoticeListActivity.class);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.notice_list_view)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the screen also asks who manages the project, which the notice's page needs
        waitUntil(() -> SesSharedReferences.getManagerId(notices) != null);
        list.performItemClick(null, 0, 0);
        NoticeDetailActivity detail = next(notices, NoticeDetailActivity.class);
        waitUntil(() -> "明天停水".equals(text(detail, R.id.notice_title)));

        // Opening the project summary from the news screen is one more read path to pass before
        // the badge is checked again.
        news.findViewById(R.id.xm_layout).performClick();
        ProjNewsListActivity summary = next(news, ProjNewsListActivity.class);
        waitUntil(() -> "示范项目一期".equals(text(summary, R.id.tv_title)));
        home.findViewById(R.id.tab_platform).performClick();
        // Leaving the tab and coming back makes the badge refresh; once the notice is read, the
        // badge is hidden rather than shown as zero.
        home.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> home.findViewById(R.id.proj_new_number).getVisibility() == View.GONE);
    }

    /** Another member acts through the server's own endpoints: signs in and publishes a notice. */
    private void publishNoticeAs(String phone, String title) throws Exception {
        // The title is put into the JSON body as it is, so it must contain no quote or backslash.
        // The notice is saved to project 1 as the user who owns the given phone.
        post(signInAs(phone), "/proj/notice/save", "{\"projId\":\"1\",\"title\":\"" + title + "\",\"remarks\":\"请提前储水\"}");
    }
}
