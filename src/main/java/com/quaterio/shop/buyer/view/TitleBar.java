/*
 * Inflates a title bar layout into itself and wires its left and right areas to clicks. setview
 * sets the title, the right text and the Activity used by the left area's default action. Before
 * setview, a left click does nothing unless a listener is set. When a MyTitleBarOnClickListener is
 * set it receives both clicks, and the left click no longer finishes the Activity.
 */
package com.quaterio.shop.buyer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaterio.shop.buyer.R;

/**
 * 页面顶部的标题栏：左边“返回”，中间标题，右边一个文字按钮。
 * 没有设置监听器时，点“返回”关闭所在的 Activity。
 */
public class TitleBar extends FrameLayout {
	private View leftRel;
	private TextView middleTextView;
	private View rightRel;
	private TextView rightTextView;
	private Activity activity;
	private MyTitleBarOnClickListener myTitleBarOnClickListener;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as the root adds the layout's views as children, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.title_bar, this);
		leftRel = findViewById(R.id.left_rel);
		middleTextView = (TextView) findViewById(R.id.middle_textview);
		rightRel = findViewById(R.id.right_rel);
		rightTextView = (TextView) findViewById(R.id.right_textview);

		leftRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myTitleBarOnClickListener != null) {
					myTitleBarOnClickListener.OnClickLeft();
				} else if (activity != null) {
					activity.finish();
				}
			}
		});
		rightRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the right area does nothing when clicked.
				if (myTitleBarOnClickListener != null) {
					myTitleBarOnClickListener.OnClickRight();
				}
			}
		});
	}

	/**
	 * @param showBack 是否显示左边的“返回”
	 * @param left     不用，调用处都传 null
	 * @param title    标题
	 * @param right    右边按钮的文字，null 时不显示右边按钮
	 */
	public void setview(Activity activity, boolean showBack, Object left, String title, String right) {
		this.activity = activity;
		// GONE rather than INVISIBLE, so a hidden back area takes no space.
		leftRel.setVisibility(showBack ? View.VISIBLE : View.GONE);
		middleTextView.setText(title);
		if (right == null) {
			setHideRightTextView();
		} else {
			setRightText(right);
			setShowRightTextView();
		}
	}

	/**
	 * 设为 false 时左右按钮都不响应点击。
	 */
	public void setEnable(boolean enable) {
		leftRel.setEnabled(enable);
		rightRel.setEnabled(enable);
	}

	public void setHideRightTextView() {
		rightRel.setVisibility(View.GONE);
	}

	public void setShowRightTextView() {
		rightRel.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}

	public void setMyTitleBarOnClickListener(MyTitleBarOnClickListener listener) {
		myTitleBarOnClickListener = listener;
	}

	/**
	 * Implementing OnClickLeft takes over the back action, including finishing the Activity if
	 * that is still wanted.
	 */
	public interface MyTitleBarOnClickListener {
		void OnClickRight();

		void OnClickLeft();
	}
}
