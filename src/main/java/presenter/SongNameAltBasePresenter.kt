/*
 * Abstract presenter base fixed to ISongNameView; concrete presenters subclass it.
 */
package presenter

import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.ui.addSongSinger.v.ISongNameView

open abstract class SongNameAltBasePresenter : Presenter<ISongNameView>()
