/*
 * Keeps a stack of child activities run by the group's LocalActivityManager, and sets the group's
 * content to the decor view of the top child. startChildActivity pushes a child. goBack and
 * finishFromChild pop one. startChildActivityForResult also links the pushed child to its caller.
 * Key events go to the current child. Subclasses must call super.onCreate before pushing, because
 * the list is created there.
 */
package com.zenvinor.sanguo.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

/**
 * 标签页内的子Activity栈：mIdList保存子Activity的id，下标0为根。
 * 当前显示的是最后一个id对应的子Activity。
 */
public class TabGroupActivity extends ActivityGroup {

	/**
	 * Each id appears at most once, because startChildActivity removes an existing entry before
	 * adding it again.
	 */
	public ArrayList<String> mIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIdList == null) {
			mIdList = new ArrayList<String>();
		}
	}

	/**
	 * 启动子Activity并显示它。同一个id已在栈中时，它上面的子Activity先被销毁。
	 * id在启动之后才入栈：启动时当前子Activity的onPause里调用goBack不会弹出别的子Activity。
	 */
	public void startChildActivity(String id, Intent intent) {
		LocalActivityManager manager = getLocalActivityManager();
		// Example: with the stack [A, B, C], starting B destroys C and removes B, leaving [A]. B
		// is then started again and appended, giving [A, B].
		int index = mIdList.indexOf(id);
		if (index >= 0) {
			for (int i = mIdList.size() - 1; i > index; i--) {
				manager.destroyActivity(mIdList.remove(i), true);
			}
			mIdList.remove(index);
		}
		Window window = manager.startActivity(id, intent);
		// A null window leaves the id off the stack and the current view unchanged.
		if (window != null) {
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * 启动子Activity，结束时由gobackWithResult把结果交给caller的handleActivityResult。
	 */
	public void startChildActivityForResult(TopActivity caller, String id, Intent intent, int requestCode) {
		// The request code travels as an extra so the child can hand it back.
		intent.putExtra("requestCode", requestCode);
		startChildActivity(id, intent);
		// This lookup finds the child only because startChildActivity has already started it under
		// the same id.
		Activity child = getLocalActivityManager().getActivity(id);
		if (child instanceof TopActivity) {
			((TopActivity) child).setRequestSubActivity(caller);
		}
	}

	/**
	 * 销毁当前子Activity，重新显示前一个。只剩根时不做任何事：
	 * 根的onPause(如奇遇页)也会调用goBack，此时不能结束整个标签页。
	 */
	public void goBack() {
		// Example: [A, B] gives index 1, so B is destroyed and A is shown again. [A] gives index 0
		// and returns at once.
		int index = mIdList.size() - 1;
		if (index < 1) {
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(mIdList.remove(index), true);
		String lastId = mIdList.get(index - 1);
		// 去掉CLEAR_TOP，前一个子Activity原样恢复而不是重建(handleActivityResult的结果要保留)
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		lastIntent.setFlags(lastIntent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = manager.startActivity(lastId, lastIntent);
		setContentView(window.getDecorView());
	}

	/**
	 * 子Activity自己finish()时同goBack，而不是结束整个标签页。
	 * goBack销毁子Activity时不经过finish()，不会再回到这里。
	 */
	@Override
	public void finishFromChild(Activity child) {
		goBack();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按键全部交给当前子Activity处理
		return getCurrentActivity().dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key-down events are forwarded to the current child as well, so the group itself never
		// handles keys.
		return getCurrentActivity().onKeyDown(keyCode, event);
	}
}
