/*
 * Shows one notice with its paged comments in a pull-to-refresh list whose header view holds the
 * notice details, and lets the user add a comment, delete a comment or delete the notice. Each
 * request goes through NoticeDao with the shared handler, and the JSON reply comes back as message
 * 500 (detail or notice deletion), 504 (comment sent or deleted) or 300 (comment page). The flags
 * isDetail, isDelNotice, isSend and isDel record which request is pending, so the handler can tell
 * which request a 500 or 504 reply answers. onCreate must build the list, adapter, dialogs and
 * header views before the first getDetail and getComment, because the handler writes into them.
 * Deleting the notice finishes with RESULT_OK and puts the list item received in the intent under
 * del_info.
 */
package com.ralmetro.atg.activities.workplatform.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.adapter.NoticeDetailAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.NoticeCommentBean;
import com.ralmetro.atg.bean.NoticeCommentInfo;
import com.ralmetro.atg.bean.NoticeListResultInfo;
import com.ralmetro.atg.bean.NoticeResultBean;
import com.ralmetro.atg.bean.NoticeResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.NoticeDao;
import com.ralmetro.atg.interfaces.CommentCallBack;
import com.ralmetro.atg.interfaces.DelCommentCallBack;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.NoticeCommentView;
import com.ralmetro.atg.view.ReadHeadListView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class NoticeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarUtils titleBarUtils;

	// 通知详情
	private PullToRefreshListView listView;
	private NoticeDetailAdapter noticeDetailAdapter;
	private ArrayList<NoticeCommentInfo> list;
	private NoticeResultInfo info;

	// 头部控件
	private View headView;
	private ImageView noticeHead;
	private TextView noticeName;
	private TextView noticePosition;
	private TextView noticeTime;
	private TextView noticeTitle;
	private TextView noticeDetail;
	private MultiImageView noticeMultiView;
	private TextView noticeReadNum;
	private ReadHeadListView noticeReadHeads;
	private TextView noticeCommentNum;
	private LinearLayout layoutReadNum; // 已读列表

	// 删除notice、comment
	private int DEL_NOTICE = 1;
	private int DEL_COMMENT = 2;

	// 数据
	private boolean isDel;
	/**
	 * Each request flag is set just before its request is sent and cleared by the handler when a
	 * reply arrives. For message 500 the handler checks isDetail before isDelNotice, and for 504
	 * it checks isSend before isDel, so the first flag in each pair wins when both are set.
	 */
	private boolean isDetail;
	private boolean isSend;
	private NoticeDao noticeDao;
	private Gson gson = new Gson();
	private String noticeId;
	private String userId; // 公告发布者id
	private String managerId; // 项目经理id
	/**
	 * Page number of the comment list, starting at 1; pull-down and a newly sent comment reset it
	 * to 1, and page 1 replaces the list instead of appending to it.
	 */
	private int currentPage = 1; // 拉取数据页码
	/**
	 * Cleared when the loaded comments reach the total count reported by the server; while false,
	 * pull-up only ends the refresh animation.
	 */
	private boolean isMore = true;
	private View parent; // 布局
	private boolean isDelNotice = false;
	private NoticeListResultInfo delNoticeInfo;
	/**
	 * Comment chosen in the adapter's delete callback; after a successful delete it is removed
	 * from list by object equality, without refetching the page.
	 */
	public NoticeCommentInfo delInfo;

	// 删除提示
	private Dialog lDialog;

	// 评论
	private LinearLayout comment;
	private NoticeCommentView commentView;

	// 进度条
	private DialogProgress commentProgress;
	private DialogProgress delProgress;

	/**
	 * Runs on the thread that created the activity and parses msg.obj as a JSON string. Any reply
	 * that is null or whose retCode is not ResultCode.retCode_ok returns early and leaves the
	 * screen unchanged.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				if (isDetail) {
					isDetail = false;
					NoticeResultBean bean = gson.fromJson(
							(String) msg.obj, NoticeResultBean.class);
					if (bean == null) {
						return;
					}

					String retCode = bean.getRetCode();
					if (!retCode.equals(ResultCode.retCode_ok)) {
						return;
					}

					info = bean.getResult();
					if (info != null) {
						updateView(info);
					}
				} else if (isDelNotice) {
					// Dismissed before parsing, so the progress dialog closes even when the delete
					// fails.
					delProgress.dismiss();
					isDelNotice = false;
					CommonResultBean delNoticeBean = gson.fromJson(
							(String) msg.obj, CommonResultBean.class);
					if (delNoticeBean == null
							|| !ResultCode.retCode_ok.equals(delNoticeBean.getRetCode())) {
						return;
					}
					Intent intent = new Intent();
					if (delNoticeInfo != null) {
						intent.putExtra("del_info", delNoticeInfo);
					}
					// Without del_info when the launching intent carried no "info" extra.
					setResult(Activity.RESULT_OK, intent);
					finish();

				}
				break;
			case 504:
				if (isSend) {
					isSend = false;
					CommonResultBean commbean = gson.fromJson(
							(String) msg.obj, CommonResultBean.class);
					if (commbean == null) {
						return;
					}

					String retCode = commbean.getRetCode();
					if (!retCode.equals(ResultCode.retCode_ok)) {
						return;
					}
					// After a new comment, the detail is reloaded so the comment count in the
					// header matches, and the comments are fetched again from the first page.
					getDetail();
					// 更新评论
					currentPage = 1;
					isMore = true;
					getComment();
				} else if (isDel) {
					isDel = false;
					CommonResultBean delBean = gson.fromJson(
							(String) msg.obj, CommonResultBean.class);
					if (delBean == null) {
						return;
					}

					String retCode = delBean.getRetCode();
					if (!retCode.equals(ResultCode.retCode_ok)) {
						return;
					}

					// Only the header is reloaded, to refresh its counts. The deleted comment is
					// removed locally, so the current paging and isMore stay as they were.
					getDetail();
					list.remove(delInfo);
					noticeDetailAdapter.notifyDataSetChanged();
				}
				break;
			case 300:
				// The progress dialog and both refresh indicators are closed before any early
				// return, so a failed or empty reply still stops them.
				commentProgress.dismiss();
				listView.onPullUpRefreshComplete();
				listView.onPullDownRefreshComplete();

				NoticeCommentBean commentBean = gson.fromJson(
						(String) msg.obj, NoticeCommentBean.class);
				if (commentBean == null) {
					return;
				}

				String retCode = commentBean.getRetCode();
				if (!retCode.equals(ResultCode.retCode_ok)) {
					return;
				}

				// With zero comments only the dividers are removed; list and adapter are not
				// touched here.
				if (commentBean.getResult().getCount() == 0) {
					listView.getRefreshableView().setDivider(null);
					listView.setDividerDrawable(null);
					return;
				}
				listView.getRefreshableView().setDivider(
						new ColorDrawable(getResources().getColor(
								R.color.line)));
				listView.getRefreshableView().setDividerHeight(1);

				// A first-page reply replaces the list, so a pull-down refresh or a newly sent
				// comment does not duplicate rows.
				if (1 == currentPage) {
					if (list.size() > 0) {
						list.clear();
					}
				}

				ArrayList<NoticeCommentInfo> result_list = commentBean
						.getResult().getList();
				list.addAll(result_list);
				LogUtils.e("拉取的数据：" + list.size());
				// For example, with a count of 25, once appended pages bring list to 25 entries
				// isMore turns false and later pull-ups load nothing.
				if (list.size() >= commentBean.getResult().getCount()) {
					isMore = false;
				}
				noticeDetailAdapter.setData(list);
				break;
			default:
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);

		// The intent extras are read first because the adapter created in initView needs
		// managerId.
		getPreData();
		init();
		initTitle();
		initView();
		setEventClick();
		getDetail();
		getComment();
	}

	private void getPreData() {
		// Falls back to the stored manager id when the caller passed none or an empty one.
		managerId = getIntent().getStringExtra("manager_id");
		if (TextUtils.isEmpty(managerId)) {
			managerId = SesSharedReferences.getManagerId(this);
		}
		noticeId = getIntent().getStringExtra("notice_id");
		delNoticeInfo = (NoticeListResultInfo) getIntent()
				.getSerializableExtra("info");
	}

	private void init() {
		titleBarUtils = new TitleBarUtils(this);
		noticeDao = NoticeDao.getInstance();
		list = new ArrayList<NoticeCommentInfo>();
	}

	private void initTitle() {
		titleBarUtils.setMiddleTitleText("通知详情");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void initView() {
		// Both progress dialogs are created once and reused for every request.
		if (commentProgress == null) {
			commentProgress = new DialogProgress(this, R.style.DialogTheme);
		}

		if (delProgress == null) {
			delProgress = new DialogProgress(this, R.style.DialogTheme);
		}

		parent = findViewById(R.id.activity_notice_detail);
		// 评论详情
		listView = (PullToRefreshListView) findViewById(R.id.notice_comment_list_view);
		listView.setPullRefreshEnabled(true);
		noticeDetailAdapter = new NoticeDetailAdapter(this, managerId,
				new DelCommentCallBack() {

					@Override
					public void delCallBack(NoticeCommentInfo info) {
						// Network and stored status are checked before the confirmation dialog, so
						// a refused delete never shows it.
						if (!Utils.getInstance().isNetworkAvailable(
								NoticeDetailActivity.this)) {
							ToastUtils.shortShowStr(
									NoticeDetailActivity.this,
									Constants.NET_ERROR);
							return;
						}

						// A stored status of "2" blocks the action with a toast; the same check
						// guards commenting and deleting the notice.
						if ("2".equals(SesSharedReferences.getStatus(NoticeDetailActivity.this))) {
							ToastUtils.shortShowStr(NoticeDetailActivity.this, "项目组已经关闭，无法进行操作");
							return;
						}

						delInfo = info;
						showCustomMessage(DEL_COMMENT, info.getId());
					}
				});
		listView.getRefreshableView().setAdapter(noticeDetailAdapter);

		// 头部详情
		headView = LayoutInflater.from(this).inflate(R.layout.head_notice_detail,
				null);
		// Added as a non-selectable header, so the notice detail scrolls with the comments and
		// taps on it do not count as item clicks.
		listView.getRefreshableView().addHeaderView(headView, null, false);

		noticeHead = (ImageView) headView.findViewById(R.id.notice_head);
		noticeName = (TextView) headView.findViewById(R.id.notice_name);
		noticeTime = (TextView) headView.findViewById(R.id.notice_time);
		noticePosition = (TextView) headView.findViewById(R.id.notice_position);
		noticeTitle = (TextView) headView.findViewById(R.id.notice_title);
		noticeDetail = (TextView) headView.findViewById(R.id.notice_detail);
		noticeMultiView = (MultiImageView) headView
				.findViewById(R.id.notice_multi_image);
		noticeReadNum = (TextView) headView.findViewById(R.id.notice_read_num);
		noticeReadHeads = (ReadHeadListView) headView
				.findViewById(R.id.read_heads);
		noticeCommentNum = (TextView) headView
				.findViewById(R.id.notice_all_comment);
		layoutReadNum = (LinearLayout) headView
				.findViewById(R.id.layout_read_num);
		layoutReadNum.setOnClickListener(this);

		// 评论
		comment = (LinearLayout) findViewById(R.id.layout_comment);
		comment.setOnClickListener(this);
	}

	private void setEventClick() {
		// 详情和评论刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!Utils.getInstance().isNetworkAvailable(
						getApplicationContext())) {
					ToastUtils.shortShowStr(getApplicationContext(),
							Constants.NET_ERROR);
					return;
				}
				// Pull-down restarts paging and reloads both the header and the first comment
				// page.
				currentPage = 1;
				isMore = true;
				getDetail();
				getComment();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!Utils.getInstance().isNetworkAvailable(
						getApplicationContext())) {
					ToastUtils.shortShowStr(getApplicationContext(),
							Constants.NET_ERROR);
					return;
				}
				// The page number advances only while more comments remain; otherwise the pull-up
				// indicator is closed at once.
				if (isMore) {
					currentPage += 1;
					isMore = true;
					getComment();
				} else {
					listView.onPullUpRefreshComplete();
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// firstVisibleItem表示在当前屏幕显示的第一个listItem在整个listView里面的位置（下标从0开始）
			// visibleItemCount表示在现时屏幕可以见到的ListItem
			// totalItemCount表示ListView的ListItem总数
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-up loading is enabled only after the first visible position reaches 2 or
				// more, so it stays off while the top of the list, including the notice header, is
				// on screen.
				if (firstVisibleItem >= 2) {
					listView.setPullLoadEnabled(true);
				} else {
					listView.setPullLoadEnabled(false);
				}
			}
		});
	}

	private void getDetail() {
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
			return;
		}
		// The flag is set only when the request is actually sent, so a missing network leaves no
		// stale flag for the handler.
		isDetail = true;
		noticeDao.getNoticeDetail(this, noticeId, handler);
	}

	private void getComment() {
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
			return;
		}

		// The dialog is closed again when the comment reply (message 300) arrives.
		commentProgress.show();
		noticeDao.getCommentList(this, noticeId, currentPage, handler);
	}

	/**
	 * Fills the header from the server detail and replaces noticeId with the id the server
	 * returned, which later deletes and the read-record screen use.
	 */
	private void updateView(final NoticeResultInfo info) {
		userId = info.getUserId();
		// 公告id
		noticeId = info.getId();
		// 头像
		String headImg = info.getHeadImg();
		// 姓名
		String name = info.getName();
		// 时间
		String time = info.getCreateDate();
		// 职位
		String position = info.getPosition();
		// 通知标题
		String title = info.getTitle();
		// 通知详情
		String detail = info.getRemarks();
		// 图片列表
		final String images = info.getImages();
		// 评论总数
		String commentNum = info.getCommentNum();
		// 已读人数
		String readNum = info.getReadNum();
		// 未读人数
		String unreadNum = info.getUnReadNum();

		// The delete action appears only when the current user is the notice's poster or the
		// manager id matches the current user.
		if (userId.equals(SesSharedReferences.getUserId(this))
				|| managerId.equals(SesSharedReferences
						.getUserId(this))) {
			titleBarUtils.setRightText("删除");
			titleBarUtils.setRightTextColor(getResources().getColor(
					R.color.white));
			titleBarUtils.setRightTextListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("2".equals(SesSharedReferences.getStatus(NoticeDetailActivity.this))) {
						ToastUtils.shortShowStr(NoticeDetailActivity.this, "项目组已经关闭，无法删除通知");
						return;
					}
					showCustomMessage(DEL_NOTICE, noticeId);
				}
			});
		}

		if (!TextUtils.isEmpty(headImg)) {
			DisPlayImgHelper.displayBlendImg(this, noticeHead, headImg);
		}
		noticeName.setText(name);
		noticeTitle.setText(title);
		noticeTime.setText(time);
		noticePosition.setText(position);
		noticeTitle.setText(title);
		noticeDetail.setText(detail);
		noticeCommentNum.setText("评论(" + commentNum + ")");
		// Shows the read count in red over the total of read and unread; for example, readNum "3"
		// and unReadNum "7" give "3/10".
		noticeReadNum.setText(Html.fromHtml("<font color='#ff3333'>" + readNum
				+ "</font>/" + (Integer.parseInt(readNum) + Integer.parseInt(unreadNum))));

		// 设置图片
		if (images != null) {
			noticeMultiView.setVisibility(View.VISIBLE);
			final ArrayList<String> imgList = showDetail(images);
			noticeMultiView
					.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							gotoGalleyImage(position, imgList);
						}
					});
		} else {
			noticeMultiView.setVisibility(View.GONE);
		}

		noticeReadHeads.setReadList(info.getNoticeLogs());
	}

	/**
	 * 显示通知图片
	 * 
	 * @param images
	 *            图片字符串
	 */
	private ArrayList<String> showDetail(String images) {
		// Splits the string on "|" into URLs; for example "a.jpg|b.jpg" gives two entries, a
		// string without "|" gives one, and an empty string gives none and hides the image view.
		// The list is new on each call, so the clear calls never find anything to remove.
		ArrayList<String> imgList = new ArrayList<String>();
		if (!TextUtils.isEmpty(images)) {
			if (imgList.size() > 0) {
				imgList.clear();
			}
			if (images.contains("|")) {
				String[] imagesArr = images.split("\\|");
				for (int i = 0; i < imagesArr.length; i++) {
					imgList.add(imagesArr[i]);
				}
			} else {
				imgList.add(images);
			}
		} else {
			if (imgList.size() > 0) {
				imgList.clear();
			}
			noticeMultiView.setVisibility(View.GONE);
		}

		if (imgList.size() > 0) {
			noticeMultiView.setVisibility(View.VISIBLE);
			noticeMultiView.setList(imgList);
		}

		return imgList;
	}

	private void gotoGalleyImage(int position, ArrayList<String> list) {
		Intent intent = new Intent(this, ImageGalleryActivity.class);
		intent.putExtra("index", position);
		// Extras read by the gallery screen: the tapped index, a type of 2, the URL list and a
		// local flag of false.
		intent.putExtra("type", 2);
		intent.putExtra("list", list);
		intent.putExtra("local", false);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_comment:
			if (!Utils.getInstance().isNetworkAvailable(this)) {
				ToastUtils.shortShowStr(this,
						Constants.NET_ERROR);
				return;
			}

			if ("2".equals(SesSharedReferences.getStatus(NoticeDetailActivity.this))) {
				ToastUtils.shortShowStr(this, "项目组已经关闭，无法进行操作");
				return;
			}

			showCommentView();
			break;
		case R.id.layout_read_num:
			if (!Utils.getInstance().isNetworkAvailable(this)) {
				ToastUtils.shortShowStr(this,
						Constants.NET_ERROR);
				return;
			}
			Intent intent = new Intent(this, NoticeReadRecordActivity.class);
			// The read-record screen receives the current noticeId, which updateView may have
			// replaced with the server's id.
			intent.putExtra("id", noticeId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置评论弹框
	 */
	private void showCommentView() {
		// The popup is built once and reused; later calls show it again at the bottom of parent.
		if (commentView == null) {
			commentView = new NoticeCommentView(this, parent);
		} else {
			commentView.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		EditText content = commentView.getContent();
		// The text is cleared on each opening, so a comment that was never sent is discarded.
		content.setText("");
		content.requestFocus();
		content.setFocusable(true);
		content.setFocusableInTouchMode(true);
		KeyBoradHelper keyBoradHelper = new KeyBoradHelper(this);
		keyBoradHelper.showOrHideKeyBorad();
		// The callback is replaced on every opening. Setting isSend before the request makes the
		// 504 reply refresh the header and reload comments from page 1.
		commentView.setCallBack(new CommentCallBack() {
			@Override
			public void comment(String content) {
				commentView.dismiss();
				// 发布评论
				isSend = true;
				noticeDao.sendComment(NoticeDetailActivity.this,
						noticeId, content, handler);
			}
		});
	}

	private void showCustomMessage(final int type, final String id) {
		lDialog = DialogHelper.creatDialog(this, "是否确定删除？",
				"确定", "取消", new DialogCallBack() {
					@Override
					public void opType(int opType) {
						// opType 1 only closes the dialog; opType 2 closes it and then deletes
						// either the notice or the comment, depending on type.
						switch (opType) {
						case 1:
							lDialog.dismiss();
							break;
						case 2:
							lDialog.dismiss();
							if (DEL_NOTICE == type) {
								delNotice(id);
							} else {
								delComment(id);
							}
							break;
						default:
							break;
						}
					}
				});
		lDialog.show();
	}

	/**
	 * 删除评论
	 * 
	 * @param id
	 *            评论id
	 */
	private void delComment(String id) {
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
			return;
		}

		isDel = true;
		noticeDao.delComment(this, id, handler);
	}

	/**
	 * 删除通知
	 * 
	 * @param id
	 *            通知id
	 */
	private void delNotice(String id) {
		if (!Utils.getInstance().isNetworkAvailable(
				getApplicationContext())) {
			ToastUtils.shortShowStr(getApplicationContext(),
					Constants.NET_ERROR);
			return;
		}
		// The dialog is closed by the handler's 500 branch while isDelNotice is set.
		delProgress.show();
		isDelNotice = true;
		noticeDao.del(this, id, handler);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Both the title-bar back icon and the system back key finish with RESULT_OK and no data,
		// unlike a notice deletion, which adds del_info.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
