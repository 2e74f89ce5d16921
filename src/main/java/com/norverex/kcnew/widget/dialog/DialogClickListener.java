/*
 * Callback contract for a dialog with left, right and middle actions; an implementer must supply
 * all three.
 */
package com.norverex.kcnew.widget.dialog;

public interface DialogClickListener {
    void doLeft();

    void doRight();

    void doMiddle();
}
