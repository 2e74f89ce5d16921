/*
 * Marker view contract for the search screen, adding nothing to IView.
 */
package com.norverex.kcnew.ui.search.v

import com.norverex.kcnew.base.mvp.IView

interface ISearchView : IView
