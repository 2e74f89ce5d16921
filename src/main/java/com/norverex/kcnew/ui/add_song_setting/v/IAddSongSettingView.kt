/*
 * Empty view contract that extends IView and adds no members of its own.
 */
package com.norverex.kcnew.ui.add_song_setting.v

import com.norverex.kcnew.base.mvp.IView

interface IAddSongSettingView : IView {
}
