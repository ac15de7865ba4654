/*
 * Hosts PersonFabiaoFragment as the first fragment of a base activity with the sliding menu off
 * and the top bar hidden, and registers itself with SysApplication.
 */
package net.talsario.cesuo.ui.personfabiao;

import android.os.Bundle;

import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;

/**
 * 查看个人直播列表，如果为该用户本人，则可以有发布按钮，点击后跳转至发布页面
 */
public class PersonFabiaoFragmentActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		super.setSlidingMenu(false);
		super.hideTop();
		super.setFirstFragment(new PersonFabiaoFragment());
		SysApplication.getInstance().addActivity(this);
	}
}
