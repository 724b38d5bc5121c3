/*
 * Shows the discover screen: a title bar and tappable entries. Each entry builds a web address and
 * opens it in WebCalenderUrlActivity, passing the address and the page title as the "url" and
 * "title" extras. init needs the inflated view to build the title bar. initView wires all four
 * entries to this fragment's onClick.
 */
package com.ralmetro.atg.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.web.WebCalenderUrlActivity;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.Utils;

/**
 * 发现界面
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener {
	private TextView stuff, game, entertainment, date;
	private TitleBarUtils titleBarUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, container, false);
		init(view);
		initView(view);
		return view;
	}

	private void init(View view) {
		titleBarUtils = new TitleBarUtils(view, getActivity(), getActivity());
		titleBarUtils.setMiddleTitleText("发现");
	}

	private void initView(View view) {
		stuff = (TextView) view.findViewById(R.id.stuff);
		game = (TextView) view.findViewById(R.id.game);
		entertainment = (TextView) view.findViewById(R.id.entertainment);
		date = (TextView) view.findViewById(R.id.date);

		stuff.setOnClickListener(this);
		game.setOnClickListener(this);
		entertainment.setOnClickListener(this);
		date.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The date entry has this listener but no case of its own, so tapping it falls to default
		// and does nothing.
		switch (v.getId()) {
		// 找材料
		case R.id.stuff:
			String url = Urls.FIND_STUFF;
			// No '?' or '&' is inserted between the base and these parameters, so any separator
			// must already be part of Urls.FIND_STUFF. Only the base url is logged, not the one
			// carrying the token.
			String params = "appToken=" + SesSharedReferences.getToken(getActivity()) + "&uid="
					+ SesSharedReferences.getUserId(getActivity());
			String stuff_url = url + params;
			Intent stuff_intent = new Intent(getActivity(), WebCalenderUrlActivity.class);
			stuff_intent.putExtra("url", stuff_url);
			stuff_intent.putExtra("title", "找材料");
			LogUtils.e("===找材料url：" + url);
			startActivity(stuff_intent);
			break;

		// 游戏
		case R.id.game:
			String userid = SesSharedReferences.getUserId(getActivity());
			String userName = SesSharedReferences.getUserName(getActivity());
			String avatar = SesSharedReferences.getLogo(getActivity());
			String sex = "1";
			// The signature is the MD5 of chanId, userid and the game key joined as a query-style
			// string. Username, avatar and sex are sent but not signed, and sex is always "1".
			String sigin = Utils.Md5Encode("chanId=" + Constants.chanId + "&userid=" + userid + "&" + Constants.gameKey);
			LogUtils.e("签名：" + sigin);
			String final_url = Urls.GAME_URL + "userid=" + userid + "&username=" + userName + "&avatar="
					+ avatar + "&sex=" + sex + "&chanId=" + Constants.chanId + "&sign=" + sigin;
            LogUtils.e("最终的url：" + final_url);
			Intent game_intent = new Intent(getActivity(), WebCalenderUrlActivity.class);
			game_intent.putExtra("url", final_url);
			game_intent.putExtra("title", "星河劳务考勤游戏中心");
			startActivity(game_intent);

			break;

		// 娱乐
		case R.id.entertainment:
			Intent yl_intent = new Intent(getActivity(), WebCalenderUrlActivity.class);
			yl_intent.putExtra("url", Urls.YL);
			yl_intent.putExtra("title", "有料");
			startActivity(yl_intent);

			break;

		default:
			break;
		}
	}
}
