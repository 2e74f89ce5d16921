/*
 * Abstract presenter base fixed to IAddSongSettingView for subclasses to extend.
 */
package presenter.addsongsetting

import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.ui.add_song_setting.v.IAddSongSettingView

open abstract class AddSongSettingBasePresenter : Presenter<IAddSongSettingView>()
