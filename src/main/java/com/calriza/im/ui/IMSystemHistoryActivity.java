/*
 * Shows system notices newest first, 20 at a time, and loads the next page when the list is
 * scrolled to its last row. pageNum counts the pages loaded so far, and isLastPage stops loading
 * after a short page. Tapping a row marks an unread notice as read in both the database and the
 * list, refreshes the unread count in the title, and toggles the row through the adapter.
 */
package com.calriza.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calriza.im.BaseActivity;
import com.calriza.im.R;
import com.calriza.im.adapter.NoticeAdapter;
import com.calriza.im.manger.NoticeManager;
import com.calriza.im.model.IMC;
import com.calriza.im.model.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表：分页加载，点击一条展开详情并标为已读。
 * 从会话列表进入时带 notice_id，该条直接展开。返回结果 1，会话列表据此刷新。
 */
public class IMSystemHistoryActivity extends BaseActivity {

	private static final int PAGE_SIZE = 20;

	private TextView titleName;
	private ListView listView;
	private NoticeAdapter noticeAdapter;
	private NoticeManager noticeManager;
	private List<Notice> notices = new ArrayList<Notice>();
	private int pageNum = 0;
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_system);
		// The result is set first so that every way of leaving the screen returns 1.
		setResult(1);
		titleName = (TextView) findViewById(R.id.ivTitleName);
		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listView = (ListView) findViewById(R.id.listViewHistory);
		noticeManager = NoticeManager.getInstance(this);
		noticeAdapter = new NoticeAdapter(this, notices);
		listView.setAdapter(noticeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openNotice(position);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚到最后一条时加载下一页
				if (!isLastPage && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadNextPage();
				}
			}
		});
		// The first page is loaded here, before the notice_id search, so only notices on that
		// first page can be opened from the intent.
		loadNextPage();

		String noticeId = getIntent().getStringExtra("notice_id");
		if (noticeId != null) {
			for (int i = 0; i < notices.size(); i++) {
				if (noticeId.equals(notices.get(i).getId())) {
					openNotice(i);
					listView.setSelection(i);
					break;
				}
			}
		}
		showTitle();
	}

	private void loadNextPage() {
		List<Notice> page = noticeManager.getNoticeListByTypeAndPage(
				IMC.SysNoticeMsg, pageNum + 1, PAGE_SIZE);
		// For example, with pageNum 0 this requests page 1, rows 1 to 20, and the next call
		// requests page 2.
		pageNum++;
		// A page shorter than 20 ends loading; when the total is an exact multiple of 20, one more
		// query returns an empty page and ends it.
		if (page.size() < PAGE_SIZE) {
			isLastPage = true;
		}
		notices.addAll(page);
		noticeAdapter.notifyDataSetChanged();
	}

	/**
	 * 展开（或收起）一条，未读的标为已读
	 */
	private void openNotice(int position) {
		Notice notice = notices.get(position);
		// Only status 1 counts as unread; a null status is left as it is.
		if (notice.getStatus() != null && notice.getStatus().intValue() == 1) {
			noticeManager.updateStatus(notice.getId(), 0);
			notice.setStatus(0);
			showTitle();
		}
		noticeAdapter.changeImageVisable(position);
	}

	private void showTitle() {
		// The count comes from the database, so it also covers notices on pages that are not
		// loaded yet.
		int unread = noticeManager.getUnReadNoticeCountByType(IMC.SysNoticeMsg);
		titleName.setText(unread > 0 ? "系统消息(" + unread + ")" : "系统消息");
	}
}
