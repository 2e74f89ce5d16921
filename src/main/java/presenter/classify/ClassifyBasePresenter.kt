/*
 * Abstract presenter base fixed to IClassifyView for subclasses to extend.
 */
package presenter.classify

import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.ui.classify_fragment.v.IClassifyView

open abstract class ClassifyBasePresenter : Presenter<IClassifyView>()
