/*
 * Marker view contract for the singer-song screen, adding nothing to IView.
 */
package com.norverex.kcnew.ui.singer_song.v

import com.norverex.kcnew.base.mvp.IView

interface ISingerSongView : IView
