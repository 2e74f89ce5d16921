/*
 * Abstract presenter base fixed to ITryView for subclasses to extend.
 */
package presenter.trysong

import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.ui.trysong.v.ITryView

open abstract class TryBasePresenter : Presenter<ITryView>()
