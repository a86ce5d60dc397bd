package com.tencent.iot.explorer.link.mvp;

/** The presenter a screen hands its work to (BaseFragment.getPresenter); the screens here have none. */
public interface IPresenter {
}
