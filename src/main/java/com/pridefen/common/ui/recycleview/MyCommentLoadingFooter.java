package com.pridefen.common.ui.recycleview;

import android.content.Context;

/**
 * The loading footer of the comment list. It works like {@link LoadingFooter}; its end text speaks
 * of comments, and its state is read and set as a {@link FooterState}.
 */
public class MyCommentLoadingFooter extends LoadingFooter {

    public enum FooterState {
        Normal, TheEnd, Loading, NetWorkError
    }

    public MyCommentLoadingFooter(Context context) {
        super(context);
    }

    public FooterState getFooterState() {
        return FooterState.valueOf(getState().name());
    }

    @Override
    protected String getDefaultEndText() {
        return isChinese() ? "没有更多评论了" : "No more comments";
    }
}
