/*
 * Abstract presenter base fixed to ISongNameView; it cannot be instantiated directly.
 */
package presenter.songnamealt

import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.ui.addSongSinger.v.ISongNameView

open abstract class SongNameRelayBasePresenter : Presenter<ISongNameView>()
