/*
 * Abstract presenter base fixed to ISearchView for subclasses to extend.
 */
package presenter.search

import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.ui.search.v.ISearchView

open abstract class SearchBasePresenter : Presenter<ISearchView>()
