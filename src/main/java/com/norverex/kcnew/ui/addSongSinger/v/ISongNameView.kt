/*
 * Empty view contract that extends IView and adds no members of its own.
 */
package com.norverex.kcnew.ui.addSongSinger.v

import com.norverex.kcnew.base.mvp.IView

interface ISongNameView : IView {
}
