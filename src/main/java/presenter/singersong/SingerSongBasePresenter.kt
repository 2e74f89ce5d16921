/*
 * Abstract presenter base fixed to ISingerSongView for subclasses to extend.
 */
package presenter.singersong

import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.ui.singer_song.v.ISingerSongView

open abstract class SingerSongBasePresenter : Presenter<ISingerSongView>()
