/*
 * Declares no members of its own; implementers need only satisfy IView.
 */
package com.norverex.kcnew.ui.trysong.v

import com.norverex.kcnew.base.mvp.IView

interface ITryView : IView {


}
