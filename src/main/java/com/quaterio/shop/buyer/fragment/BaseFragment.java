/*
 * Gives fragments a fixed build order: onCreateView gets a layout id from the subclass, inflates
 * it, then runs view lookup, data loading, view filling and listener wiring in that order.
 */
package com.quaterio.shop.buyer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	protected View contentView;
	protected int resource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Must come first, because subclasses set resource here and inflate reads it on the next
		// line.
		setContentView();
		contentView = inflater.inflate(resource, container, false);

		initView();
		initData();
		setView();
		setListener();

		return contentView;
	}

	protected abstract void setContentView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setView();

	protected abstract void setListener();

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	/**
	 * Works only after onCreateView has assigned contentView; before that the field is null.
	 */
	protected View findViewById(int id) {
		return contentView.findViewById(id);
	}

}
