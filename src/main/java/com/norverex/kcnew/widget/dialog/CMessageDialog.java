/*
 * Builds a modal message dialog in several layouts, showing HTML-formatted content and up to three
 * buttons. Each full constructor inflates one layout and hides the buttons whose prompt is absent.
 * It then either gives the buttons plain View.OnClickListener callbacks or routes them to this
 * class's onClick, which maps view ids to the doLeft, doRight and doMiddle methods of a
 * DialogClickListener. Without a DialogClickListener, the left-hand buttons fall back to
 * dismissing the dialog. All constructors turn off closing on an outside tap and take the back-key
 * behaviour from their cancelable argument, and the shorter ones forward to the ten- or
 * eight-argument forms.
 */
package com.norverex.kcnew.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norverex.kcnew.R;

public class CMessageDialog extends Dialog implements View.OnClickListener {
    private TextView messageView;
    private CheckBox checkTip;
    /**
     * Raw content as passed to the constructor, before HTML parsing; setMessageText does not
     * update it.
     */
    private String message;

    /**
     * The title views are looked up only by the two constructors that take a DialogClickListener
     * and a midPrompt. Everywhere else they stay null, so setTitleText does nothing.
     */
    private View titleLayout;
    private TextView titleView;

    /**
     * Two-button up/down layout, where a null or empty prompt hides its button. Without a
     * listener, the up button dismisses the dialog. The down button stays wired to onClick, which
     * returns at once, so tapping it does nothing.
     */
    public CMessageDialog(String content,
                          String upPrompt,
                          String downPrompt,
                          DialogClickListener clickListener,
                          boolean cancelable, Context context) {
        super(context, R.style.dialog3);
        LayoutInflater mInflater = getLayoutInflater();
        View layout = mInflater.inflate(R.layout.app_popup_dialog_layout_updown, null);
        this.setContentView(layout);

        messageView = (TextView) layout.findViewById(R.id.message);
        TextView up = (TextView) layout.findViewById(R.id.btn_up);
        TextView down = (TextView) layout.findViewById(R.id.btn_down);

        this.clickListener = clickListener;
        this.message = content;
        if (messageView != null) {
            // The content is parsed as HTML, so markup tags in it are rendered rather than shown
            // as text.
            messageView.setText(Html.fromHtml(content));
        }

        if (up != null) {
            if (TextUtils.isEmpty(upPrompt))
                up.setVisibility(View.GONE);
            else {
                up.setText(upPrompt);
                up.setVisibility(View.VISIBLE);
            }
            if (clickListener != null) {
                up.setOnClickListener(this);
            } else {
                up.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        if (down != null) {
            if (TextUtils.isEmpty(downPrompt))
                down.setVisibility(View.GONE);
            else {
                down.setText(downPrompt);
                down.setVisibility(View.VISIBLE);
            }
            down.setOnClickListener(this);
        }
        setCanceledOnTouchOutside(false);

        this.setCancelable(cancelable);
    }


    /*更改对话框*/
    public CMessageDialog(String content, String leftPrompt,
                          String rightPrompt, String mainPrompt,
                          DialogClickListener mDialogClickListener,
                          boolean cancelable,
                          Context context) {
        // Layout with left, right and main buttons. Only null hides the left or right button, so
        // an empty string still shows an empty button. The main button is always shown with
        // mainPrompt, and the check box is always hidden.
        super(context, R.style.dialog3);
        LayoutInflater mInflater = getLayoutInflater();
        View layout = mInflater.inflate(R.layout.app_popup_dialog_layout_impotant, null);
        this.setContentView(layout);

        checkTip = (CheckBox) layout.findViewById(R.id.check_tip);
        messageView = (TextView) layout.findViewById(R.id.message);
        TextView mainBtn = (TextView) layout.findViewById(R.id.btn_main);
        TextView rightBtn = (TextView) layout.findViewById(R.id.btn_dialog_right);
        TextView leftBtn = (TextView) layout.findViewById(R.id.btn_dialog_left);

        this.clickListener = mDialogClickListener;
        this.message = content;
        if (messageView != null) {
            messageView.setText(Html.fromHtml(content));
        }
        if (leftBtn != null) {
            if (leftPrompt == null)
                leftBtn.setVisibility(View.GONE);
            else {
                leftBtn.setText(leftPrompt);
                leftBtn.setVisibility(View.VISIBLE);
            }
            if (mDialogClickListener != null) {
                leftBtn.setOnClickListener(this);
            } else {
                leftBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        if (rightBtn != null) {
            if (rightPrompt == null)
                rightBtn.setVisibility(View.GONE);
            else {
                rightBtn.setText(rightPrompt);
                rightBtn.setVisibility(View.VISIBLE);
            }
            rightBtn.setOnClickListener(this);
        }

        if (mainBtn != null) {
            mainBtn.setText(mainPrompt);
            mainBtn.setOnClickListener(this);
        }

        if (null != checkTip) {
            checkTip.setVisibility(View.GONE);
        }
        setCanceledOnTouchOutside(false);

        this.setCancelable(cancelable);
    }

    public CMessageDialog(Context context, String content, String leftPrompt,
                          String rightPrompt, DialogClickListener clickListener) {
        // Forwards with no middle prompt, not cancelable, and no check box.
        this(context, content, leftPrompt, rightPrompt, null, clickListener, false, false);
    }

    public CMessageDialog(Context context, String content, String leftPrompt,
                          String mainPrompt, String rightPrompt,
                          DialogClickListener clickListener,
                          boolean cancelable) {
        // Parameters arrive in left, main, right order but are forwarded in the delegate's left,
        // right, middle order.
        this(context, content, leftPrompt, rightPrompt, mainPrompt, clickListener, cancelable, false);
    }

    public CMessageDialog(Context context, String content, String leftPrompt,
                          String rightPrompt, DialogClickListener clickListener,
                          boolean cancelable) {
        this(context, content, leftPrompt, rightPrompt, null, clickListener, cancelable, false);
    }

    public CMessageDialog(Context context, String content, String leftPrompt,
                          String rightPrompt, View.OnClickListener leftBtnListener,
                          View.OnClickListener rightBtnListener) {
        // Defaults to cancelable.
        this(context, content, leftPrompt, rightPrompt, leftBtnListener, rightBtnListener, true);
    }

    public CMessageDialog(Context context, String content, String leftPrompt,
                          String rightPrompt, View.OnClickListener leftBtnListener,
                          View.OnClickListener rightBtnListener, boolean cancelable) {
        // Forwards with no middle prompt, no middle listener and no check box.
        this(context, content, leftPrompt, rightPrompt, null, leftBtnListener,
                rightBtnListener, null, cancelable, false);
    }

    /**
     * Layout whose buttons use caller-supplied View.OnClickListener objects, so onClick and
     * DialogClickListener are not involved. The left button falls back to dismiss when its
     * listener is null; the right and middle buttons get no listener in that case.
     */
    public CMessageDialog(Context context, String content, String leftPrompt,
                          String rightPrompt, String midPrompt, View.OnClickListener listener,
                          View.OnClickListener listener2, View.OnClickListener listener3,
                          boolean cancelable, boolean showCheck) {
        super(context, R.style.dialog3);
        LayoutInflater mInflater = getLayoutInflater();
        View layout = mInflater.inflate(R.layout.app_popup_dialog_layout, null);
        this.setContentView(layout);

        checkTip = (CheckBox) layout.findViewById(R.id.check_tip);
        messageView = (TextView) layout.findViewById(R.id.message);
        TextView left = (TextView) layout.findViewById(R.id.button2);//btn_left
        TextView right = (TextView) layout.findViewById(R.id.button1);
        TextView mid = (TextView) layout.findViewById(R.id.button3);
        View divider = layout.findViewById(R.id.titleDivider);

        this.message = content;
        if (messageView != null) {
            messageView.setText(Html.fromHtml(content));
        }

        if (left != null) {
            if (leftPrompt == null) {
                left.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                left.setText(leftPrompt);
                left.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                left.setOnClickListener(listener);
            } else {
                left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        // The right block runs after the left one, so the right prompt decides the shared divider.
        // Left null with right set leaves the divider visible; left set with right null hides it.
        if (right != null) {
            if (rightPrompt == null) {
                right.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                right.setText(rightPrompt);
                right.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            if (listener2 != null)
                right.setOnClickListener(listener2);
        }

        if (mid != null) {
            // A null or empty middle prompt makes the button INVISIBLE, so it keeps its space,
            // unlike the GONE used for the side buttons.
            if (midPrompt == null || midPrompt.isEmpty()) {
                mid.setVisibility(View.INVISIBLE);
                mid.setText("");
            } else {
                mid.setVisibility(View.VISIBLE);
                mid.setText(midPrompt);
            }
            if (listener3 != null)
                mid.setOnClickListener(listener3);
        }

        // The check box appears only when showCheck is true; isCheckTipChecked reads its state.
        if (null != checkTip) {
            if (showCheck)
                checkTip.setVisibility(View.VISIBLE);
            else
                checkTip.setVisibility(View.GONE);
        }

        setCanceledOnTouchOutside(false);
        this.setCancelable(cancelable);
    }

    /**
     * Same layout as above, but every shown button is routed through onClick to the
     * DialogClickListener. Only the left button falls back to dismiss when there is no listener.
     */
    public CMessageDialog(Context context, String content, String leftPrompt,
                          String rightPrompt, String midPrompt,
                          DialogClickListener clickListener,
                          boolean cancelable, boolean showCheck) {
        super(context, R.style.dialog3);
        LayoutInflater mInflater = getLayoutInflater();
        View layout = mInflater.inflate(R.layout.app_popup_dialog_layout, null);
        this.setContentView(layout);

        checkTip = (CheckBox) layout.findViewById(R.id.check_tip);
        messageView = (TextView) layout.findViewById(R.id.message);
        TextView left = (TextView) layout.findViewById(R.id.button2);//btn_left
        TextView right = (TextView) layout.findViewById(R.id.button1);
        TextView mid = (TextView) layout.findViewById(R.id.button3);
        View divider = layout.findViewById(R.id.titleDivider);

        // Looked up through the dialog after setContentView, so setTitleText can reveal the title
        // later.
        titleView = (TextView) findViewById(R.id.alertTitle);
        titleLayout = findViewById(R.id.title_template);

        this.clickListener = clickListener;
        this.message = content;
        if (messageView != null) {
            messageView.setText(Html.fromHtml(content));
        }

        if (left != null) {
            if (leftPrompt == null) {
                left.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                left.setText(leftPrompt);
                left.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            if (clickListener != null) {
                left.setOnClickListener(this);
            } else {
                left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        if (right != null) {
            if (rightPrompt == null) {
                right.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                right.setText(rightPrompt);
                right.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            right.setOnClickListener(this);
        }

        if (mid != null) {
            if (midPrompt == null || midPrompt.isEmpty()) {
                mid.setVisibility(View.INVISIBLE);
                mid.setText("");
            } else {
                mid.setVisibility(View.VISIBLE);
                mid.setText(midPrompt);
            }
            mid.setOnClickListener(this);
        }

        if (null != checkTip) {
            if (showCheck)
                checkTip.setVisibility(View.VISIBLE);
            else
                checkTip.setVisibility(View.GONE);
        }

        setCanceledOnTouchOutside(false);
        this.setCancelable(cancelable);
    }

    /**
     * Variant layout with an optional title and bottom text, each shown only when its string is
     * non-empty.
     */
    public CMessageDialog(Context context, String content, String leftPrompt,
                          String rightPrompt, String midPrompt,
                          DialogClickListener clickListener,
                          boolean cancelable, String titleStr, String bottomStr) {
        super(context, R.style.dialog3);
        LayoutInflater mInflater = getLayoutInflater();
        View layout = mInflater.inflate(R.layout.app_popup_dialog_layout_b, null);
        this.setContentView(layout);

        checkTip = (CheckBox) layout.findViewById(R.id.check_tip);
        messageView = (TextView) layout.findViewById(R.id.message);
        TextView left = (TextView) layout.findViewById(R.id.button2);//btn_left
        TextView right = (TextView) layout.findViewById(R.id.button1);
        TextView mid = (TextView) layout.findViewById(R.id.button3);
        View divider = layout.findViewById(R.id.titleDivider);

        titleView = (TextView) findViewById(R.id.alertTitle);
        titleLayout = findViewById(R.id.title_template);

        this.clickListener = clickListener;
        this.message = content;
        if (messageView != null) {
            messageView.setText(Html.fromHtml(content));
        }

        if (left != null) {
            if (leftPrompt == null) {
                left.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                left.setText(leftPrompt);
                left.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            if (clickListener != null) {
                left.setOnClickListener(this);
            } else {
                left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        if (right != null) {
            if (rightPrompt == null) {
                right.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                right.setText(rightPrompt);
                right.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            right.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(titleStr)) {
            this.findViewById(R.id.title_template).setVisibility(View.VISIBLE);
            TextView txt = (TextView) this.findViewById(R.id.alertTitle);
            txt.setText(titleStr);
        }

        if (!TextUtils.isEmpty(bottomStr)) {
            this.findViewById(R.id.tv_bottom).setVisibility(View.VISIBLE);
            TextView bottom = (TextView) this.findViewById(R.id.tv_bottom);
            bottom.setText(bottomStr);
        }

        if (mid != null) {
            if (midPrompt == null || midPrompt.isEmpty()) {
                // Unlike the layouts above, an empty middle prompt here uses GONE, which removes
                // the button from the layout.
                mid.setVisibility(View.GONE);
                mid.setText("");
            } else {
                mid.setVisibility(View.VISIBLE);
                mid.setText(midPrompt);
            }
            mid.setOnClickListener(this);
        }

        // The whole button row is hidden only when all three prompts are null or empty. A lone
        // empty left or right prompt still leaves a visible blank button, because those checks
        // test only for null.
        if (TextUtils.isEmpty(leftPrompt) && TextUtils.isEmpty(rightPrompt)
                && TextUtils.isEmpty(midPrompt))
            this.findViewById(R.id.lin_btn).setVisibility(View.GONE);

        if (null != checkTip) {
            checkTip.setVisibility(View.GONE);
        }
        setCanceledOnTouchOutside(false);

        this.setCancelable(cancelable);
    }

    /* 标题文字设置 */
    public void setTitleText(String title) {
        // Does nothing for dialogs built without a title layout or when given an empty title.
        if (!TextUtils.isEmpty(title) && titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /* 内容文字设置 */
    public void setMessageText(String message) {
        // Sets plain text, not HTML, and leaves getMessage returning the original content.
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }


    /**
     * 是否选择不再提醒
     */
    public boolean isCheckTipChecked() {
        // Returns true when the layout has no check box, so callers treat a missing box as
        // checked.
        return null == checkTip || checkTip.isChecked();
    }

    /**
     * 获取对话框的按键的点击的监听器
     */
    private DialogClickListener clickListener;

    /**
     * getMessage and getContent return the same field.
     */
    public String getMessage() {
        return message;
    }

    public String getContent() {
        return message;
    }

    @Override
    public void onClick(View v) {
        // Without a DialogClickListener, every click routed here is ignored, including the right,
        // middle and down buttons that have no other handler.
        if (clickListener == null)
            return;
        // Ids from all layouts map onto the same three callbacks. btn_dialog_left, btn_up and
        // button2 go to doLeft; button1, btn_dialog_right and btn_down go to doRight; btn_main and
        // button3 go to doMiddle.
        switch (v.getId()) {
            case R.id.btn_dialog_left:
            case R.id.btn_up:
            case R.id.button2:
                if (clickListener != null)
                    clickListener.doLeft();
                break;
            case R.id.button1:
            case R.id.btn_dialog_right:
            case R.id.btn_down:
                if (clickListener != null)
                    clickListener.doRight();
                break;
            case R.id.btn_main:
            case R.id.button3:
                if (clickListener != null)
                    clickListener.doMiddle();
                break;

            default:
                break;
        }

    }


}
