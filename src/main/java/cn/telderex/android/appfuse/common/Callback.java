/*
 * Composite listener: each callback method passes its argument on to every registered child in the
 * order added. A base instance therefore does nothing by itself, and subclasses override methods
 * to act. The static showAlert helpers post a toast to the activity's UI thread, so background
 * threads can call them.
 */
package cn.telderex.android.appfuse.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.LinkedList;

public class Callback {
	/**
	 * A child added twice is called twice; clear removes every child.
	 */
	private LinkedList<Callback> others = new LinkedList<Callback>();
	public Context ctx;

	public Callback(Context ctx) {
		this.ctx = ctx;
	}

	public void addCallback(Callback other) {
		others.add(other);
	}

	public <T> void update(T t) {
		for (Callback o : others)
			o.update(t);
	}

	public void updateProgress(ProgressData progressData) {
		for (Callback o : others) {
			o.updateProgress(progressData);
		}
	}

	public <T> void onSuccess(T response) {
		for (Callback cb : others) {
			cb.onSuccess(response);
		}
	}

	public <T> void onFail(T params) {
		for (Callback cb : others) {
			cb.onFail(params);
		}
	}

	public void clear() {
		others.clear();
	}

	public static class ProgressData {
		public int msgId;
		public int progessMax;
		public int progress;
	}
	
	/**
	 * The id is a string resource and time is a Toast duration such as Toast.LENGTH_SHORT.
	 */
	public static void showAlert(final int id,final int time,final Activity ctx){
		ctx.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Toast.makeText(ctx, id, time).show();
			}
		});
	}
	
	public static void showAlert(final String msg,final int time,final Activity ctx){
		ctx.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Toast.makeText(ctx, msg, time).show();
			}
		});
	}
	
}
