/*
 * Abstract presenter base bound to ISongNameView, extended by SongNamePresenter.
 */
package presenter

import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.ui.addSongSinger.v.ISongNameView

open abstract class SongNameBasePresenter : Presenter<ISongNameView>()
