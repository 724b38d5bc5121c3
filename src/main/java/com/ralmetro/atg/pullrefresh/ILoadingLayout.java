package com.ralmetro.atg.pullrefresh;

public interface ILoadingLayout {

	/**拉动时调用*/
	public void onPull(float scaleOfLayout);
	/**
	 * Size of the header content, used by the pull-to-refresh container to judge how far a pull
	 * must go before releasing refreshes.
	 */
	public int getContentSize();
	public void setState(State state);

	/**
	 * The possible states of the PullToRefresh
	 */
	public enum State {

		/**
		 * 初始状态
		 */
		NONE,

		/**
		 * 重置/还原
		 */
		RESET,

		/**
		 * 下拉刷新
		 */
		PULL_TO_REFRESH,

		/**
		 * 释放刷新
		 */
		RELEASE_TO_REFRESH,

		/**
		 * 正在刷新...
		 */
		REFRESHING,
		@Deprecated
		LOADING,

		/**
		 * 没有更多数据
		 */
		NO_MORE_DATA
	}
	
	/**
	 * Returns the state last passed to setState.
	 */
	public State getState();

}
