package com.ralmetro.atg.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;

import java.util.List;

/**
 * Base for list header views built from one entity: fillView refuses null or empty-list data,
 * stores the entity in mEntity, then has the subclass build its view in getView. The boolean
 * result tells whether a header was filled.
 */
public abstract class AbsHeaderView<T> {

	protected T mEntity;

	protected Activity mActivity;

	protected LayoutInflater mInflate;

	public AbsHeaderView(Activity context) {
		mActivity = context;
		mInflate = LayoutInflater.from(context);
	}

	public boolean fillView(T entitys, ListView listView) {
		if (entitys == null) {
			return false;
		} else if (entitys instanceof List) {
			if (((List<?>) entitys).size() == 0) {
				return false;
			}
		}

		mEntity = entitys;

		getView(entitys, listView);

		return true;
	}

	protected abstract void getView(T entitys, ListView listView);

}
