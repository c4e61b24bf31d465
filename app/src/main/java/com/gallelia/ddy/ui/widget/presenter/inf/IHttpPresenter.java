package com.gallelia.ddy.ui.widget.presenter.inf;

/**
 * Presenter of a paged list: load() asks for the next page, refreshLoad() for page 1 again.
 */
public interface IHttpPresenter {
    void load();

    void refreshLoad();
}
