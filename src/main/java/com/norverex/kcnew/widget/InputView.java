/*
 * Builds an input panel around one EditText with switchable ways of entering text: a five-column
 * letter grid, a handwriting pad, a three-column stroke grid, and a name mode that uses the system
 * soft keyboard. The type radio group picks the mode; each switch clears the text and shows only
 * that mode's grid or pad. Grid keys and handwriting results are inserted at the cursor. Every
 * text change and every word-count change calls the registered OnItemClickListener, so the host
 * reads getInputText() and wordCount after each callback. Each constructor runs initView, which
 * wires the listeners and then selects letter mode.
 */
package com.norverex.kcnew.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.adapter.ShoupinAdapter;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.utils.DigitMapper;
import com.norverex.kcnew.utils.InputUtils;
import com.peepsky.softwarelibs.SoftWareView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InputView extends RelativeLayout implements View.OnClickListener, SoftWareView.OnSoftWareSelected {

    /**
     * Kept so initView can look up the layout inflater service before any other field is set.
     */
    private final Context context;
    private EditText inputText;
    private RadioGroup typeGroup;
    private RadioButton shoupinRadio;
    private RadioButton shouxieRadio;
    private RadioButton bihuaRadio;
    private RadioButton nameRadio;
    private XRecyclerView shoupinRecycler;
    private RadioButton allRadio;
    private RadioGroup countGroup;
    private RelativeLayout deleteButton;
    private TextView nameTextView;
    private XRecyclerView recyclerView;
    private XRecyclerView strokeRecycler;
    private SoftWareView handwriteView;
    private ShoupinAdapter shoupinAdapter;
    private ShoupinAdapter strokeAdapter;
    private OnItemClickListener itemClickListener;
    /**
     * Name mode also stores 2, so only stroke mode (3) changes what getInputText returns.
     */
    public int inputMode = 1;//输入模式：1：首拼，2手写  ,3：笔画
    //首拼索引
    private final List<String> shoupinData = new ArrayList<>();
    //笔画索引
    private final List<String> strokeData = new ArrayList<>();
    /**
     * Written only by the countGroup listener; the host reads it after the callback fires.
     */
    public int wordCount = 0;//0全部，1～7按字数
    private RelativeLayout closeView;
    private RelativeLayout clearView;
    /**
     * Set by initHandwrite from the handwriting radio's visibility; every access to handwriteView
     * in this class checks it first.
     */
    private boolean handwriteEnabled = false;
    /**
     * Passed to the letter-grid adapter; setAlphabet compares against it so an unchanged alphabet
     * does not rebuild the adapter.
     */
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static final int MODE_SHOUPIN = 1; //首拼
    public static final int MODE_SHOUXIE = 2;//手写
    public static final int MODE_STROKE = 3;//笔画
    private InputMethodManager inputMethodManager;

    @SuppressLint("HandlerLeak")
    private Handler showKeyboardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputUtils.enableSoftInput(inputText);
            inputText.setFocusable(true);
            inputText.setFocusableInTouchMode(true);
            inputText.requestFocus();
            inputText.findFocus();
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.showSoftInput(inputText, 0);
        }
    };

    private static final int maxLimit = 10000;

    public InputView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    /**
     * Order matters here: views are found first, initHandwrite needs handwriteView, and the radio
     * listeners are attached before the final shoupinRadio.setChecked so that call runs the
     * letter-mode setup.
     */
    private void initView(AttributeSet attrs) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_input, this);
        inputText = (EditText) view.findViewById(R.id.input_text);
        typeGroup = (RadioGroup) view.findViewById(R.id.rg);
        shoupinRadio = (RadioButton) view.findViewById(R.id.shou_pin_rb);
        shouxieRadio = (RadioButton) view.findViewById(R.id.shouxie_rb);
        bihuaRadio = (RadioButton) view.findViewById(R.id.bihua_rb);
        nameRadio = (RadioButton) view.findViewById(R.id.name_rb);
        shoupinRecycler = (XRecyclerView) view.findViewById(R.id.shoupin_rv);
        deleteButton = (RelativeLayout) view.findViewById(R.id.delete);
        allRadio = (RadioButton) view.findViewById(R.id.all_rb);
        countGroup = (RadioGroup) view.findViewById(R.id.word_count);
        nameTextView = (TextView) view.findViewById(R.id.tv_name);
        // Checked before countGroup gets its listener, so wordCount stays 0 and the host is not
        // called during construction.
        allRadio.setChecked(true);
        clearView = (RelativeLayout) view.findViewById(R.id.clear);
        strokeRecycler = (XRecyclerView) view.findViewById(R.id.strock_rv);
        handwriteView = (SoftWareView) findViewById(R.id.software);
        initHandwrite();
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        shoupinRecycler.setLayoutManager(manager);
        //首拼
        shoupinData.clear();
        shoupinData.addAll(Arrays.asList(AppConstants.LETTER_INDEX));
        shoupinAdapter = new ShoupinAdapter(R.layout.item_shoupin, shoupinData, false, alphabet);
        shoupinRecycler.setAdapter(shoupinAdapter);
        // The key labelled 空格 inserts a single space; any other key inserts its own label.
        shoupinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            @CheckClick(time = 200)
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without focus the text goes at the selection end, with focus at the selection
                // start, so a selected range is never replaced, only inserted before or after.
                if (!inputText.hasFocus()) {
                    int curSor = inputText.getSelectionEnd();
                    Editable editable = inputText.getText();
                    if (shoupinData.get(position).equals("空格")) {
                        editable.insert(curSor, " ");
                    } else {
                        editable.insert(curSor, shoupinData.get(position));
                    }
                } else {
                    int curSorStart = inputText.getSelectionStart();
                    Editable editable = inputText.getText();
                    if (shoupinData.get(position).equals("空格")) {
                        editable.insert(curSorStart, " ");
                    } else {
                        editable.insert(curSorStart, shoupinData.get(position));
                    }
                }
            }
        });


        GridLayoutManager strockManager = new GridLayoutManager(getContext(), 3);
        strokeRecycler.setLayoutManager(strockManager);
        //笔画
        strokeData.clear();
        strokeData.addAll(Arrays.asList(AppConstants.STROKE_CHARS));
        for (int i = 0; i < strokeData.size(); i++) {
            LogUtils.log("tag", "strockDatas: " + strokeData.get(i));
        }
        strokeAdapter = new ShoupinAdapter(R.layout.item_strock, strokeData, false);
        strokeRecycler.setAdapter(strokeAdapter);
        strokeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            @CheckClick(time = 200)
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int length = inputText.getText().toString().length();
                // Stroke keys stop once the field holds 6 characters: at length 5 a key is
                // inserted, at length 6 it is dropped. The count covers every character, not just
                // strokes.
                if (length < 6) {
                    if (!inputText.hasFocus()) {
                        int curSor = inputText.getSelectionEnd();
                        Editable editable = inputText.getText();
                        editable.insert(curSor, strokeData.get(position));
                    } else {
                        int curSorStart = inputText.getSelectionStart();
                        Editable editable = inputText.getText();
                        editable.insert(curSorStart, strokeData.get(position));
                    }
                }
            }
        });
        // Keeps the system keyboard from opening when the field is tapped while a grid is in use.
        InputUtils.disableSoftInput(inputText);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.log("输入法: ", "onTextChanged");
                // Also fires for programmatic changes, such as setInputText and the clearing done
                // by mode switches and the clear button.
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nameTextView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        clearView.setOnClickListener(this);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case clears the text and sets visibility so only that mode's input surface
                // shows; the handwriting pad is touched only when handwriting is enabled.
                switch (checkedId) {
                    case R.id.shou_pin_rb:
                        InputUtils.disableSoftInput(inputText);
                        inputMode = 1;
                        inputText.setText("");
                        strokeRecycler.setVisibility(View.INVISIBLE);
                        shoupinRecycler.setVisibility(View.VISIBLE);
                        nameTextView.setVisibility(View.INVISIBLE);
                        if (handwriteEnabled) {
                            handwriteView.setVisibility(View.INVISIBLE);
                        }
                        break;


                    case R.id.shouxie_rb:
                        InputUtils.disableSoftInput(inputText);
                        inputMode = 2;
                        inputText.setText("");
                        strokeRecycler.setVisibility(View.INVISIBLE);
                        shoupinRecycler.setVisibility(View.INVISIBLE);
                        nameTextView.setVisibility(View.INVISIBLE);
                        if (handwriteEnabled) {
                            handwriteView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.bihua_rb:
                        InputUtils.disableSoftInput(inputText);
                        inputMode = 3;
                        inputText.setText("");
                        strokeRecycler.setVisibility(View.VISIBLE);
                        nameTextView.setVisibility(View.INVISIBLE);
                        shoupinRecycler.setVisibility(View.INVISIBLE);
                        if (handwriteEnabled) {
                            handwriteView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Unlike the other cases this leaves soft input alone here; the delayed
                    // handler message turns it back on and opens the keyboard.
                    case R.id.name_rb:
                        inputMode = 2;
                        inputText.setText("");
                        strokeRecycler.setVisibility(View.INVISIBLE);
                        shoupinRecycler.setVisibility(View.INVISIBLE);
                        nameTextView.setVisibility(View.VISIBLE);
                        if (handwriteEnabled) {
                            handwriteView.setVisibility(View.INVISIBLE);
                        }
                        showKeyboardHandler.sendEmptyMessageDelayed(0, 300);
                        break;
                }
            }
        });
        countGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.all_rb:
                        wordCount = 0;
                        break;
                    case R.id.one_rb:
                        wordCount = 1;
                        break;
                    case R.id.two_rb:
                        wordCount = 2;
                        break;
                    case R.id.three_rb:
                        wordCount = 3;
                        break;
                    case R.id.four_rb:
                        wordCount = 4;
                        break;
                    case R.id.five_rb:
                        wordCount = 5;
                        break;
                    case R.id.six_rb:
                        wordCount = 6;
                        break;
                    case R.id.seven_rb:
                        wordCount = 7;
                        break;
                }

                // Runs after every count change, including a change back to all (0), so the host
                // can filter again.
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputView);
        typedArray.getBoolean(0, false);
        typedArray.recycle();

        // Fires the type listener, which disables soft input, clears the text and shows the letter
        // grid.
        shoupinRadio.setChecked(true);

    }

    /**
     * 获取输入的文本
     *
     * @return 文本
     */
    public String getInputText() {
        // In stroke mode the raw text goes through DigitMapper.mapChineseDigits before it is
        // returned; every other mode returns the field text unchanged.
        if (inputMode == 3) {
            return DigitMapper.mapChineseDigits(inputText.getText().toString());
        }
        return inputText.getText().toString();
    }

    /**
     * 设置首拼键盘上的字母表
     */
    public void setAlphabet(String newAlphabet) {
        // newAlphabet must be non-null, since equals is called on it. The alphabet is a
        // constructor argument of ShoupinAdapter, so a change means building a new adapter and
        // setting it on the recycler.
        if (shoupinAdapter != null) {
            if (!newAlphabet.equals(alphabet)) {
                alphabet = newAlphabet;
                shoupinAdapter = new ShoupinAdapter(R.layout.item_shoupin, shoupinData, false, alphabet);
                shoupinRecycler.setAdapter(shoupinAdapter);
                // A new adapter has no click listener, so the same insert logic as in initView is
                // attached again; a change to key behaviour has to be made in both places.
                shoupinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    @CheckClick(time = 200)
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (!inputText.hasFocus()) {
                            int curSor = inputText.getSelectionEnd();
                            Editable editable = inputText.getText();
                            if (shoupinData.get(position).equals("空格")) {
                                editable.insert(curSor, " ");
                            } else {
                                editable.insert(curSor, shoupinData.get(position));
                            }
                        } else {
                            int curSorStart = inputText.getSelectionStart();
                            Editable editable = inputText.getText();
                            if (shoupinData.get(position).equals("空格")) {
                                editable.insert(curSorStart, " ");
                            } else {
                                editable.insert(curSorStart, shoupinData.get(position));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新手写输入视图
     */
    public void refreshHandwriteAdapter(String name) {
        // Does nothing when handwriting is disabled, so callers need not check that themselves.
        if (handwriteEnabled && handwriteView != null) {
            handwriteView.refreshAdapter(name);
        }
    }

    @Override
    @CheckClick(time = 200)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                closeView.setVisibility(View.INVISIBLE);
                break;
            case R.id.clear:
                // Clear also wipes any unfinished strokes on the handwriting pad.
                inputText.setText("");
                if (handwriteEnabled) {
                    if (handwriteView != null) {
                        handwriteView.clearHandwriting();
                    }
                }
                break;
            case R.id.tv_name:
                inputMode = 2;
                showKeyboardHandler.sendEmptyMessageDelayed(0, 300);
                break;
            case R.id.delete:
                if (handwriteEnabled) {
                    // While a character is being written on the pad, delete erases the pad instead
                    // of removing text; only an idle pad lets delete reach the field.
                    if (handwriteView != null && handwriteView.getIsWrite()) {
                        handwriteView.clearHandwriting();
                    } else {
                        // A DEL key down and up sent to the EditText removes the character before
                        // the cursor, or the selected range, just as a hardware backspace would.
                        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                        inputText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                        inputText.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
                    }
                } else {
                    KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    inputText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                    inputText.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
                }
                break;
        }
    }

    @Override
    public void onSoftWareSelected(String result) {
        LogUtils.log("input_text", result);
        // Recognised handwriting is inserted by the same cursor rule as the grid keys.
        if (!inputText.hasFocus()) {
            int curSor = inputText.getSelectionEnd();
            Editable editable = inputText.getText();
            editable.insert(curSor, result);
        } else {
            int curSorStart = inputText.getSelectionStart();
            Editable editable = inputText.getText();
            editable.insert(curSorStart, result);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.log("handWriting2", "event: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }

        // Returning false leaves touches on the panel background unconsumed, so they go back to
        // the parent views.
        return false;
    }

    // 监听点击回调
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Called from initView after handwriteView is found. If shouxieRadio is null the flag keeps
     * its previous value; a GONE handwriting radio leaves handwriting disabled.
     */
    public void initHandwrite() {
        if (shouxieRadio != null) {
            if (shouxieRadio.getVisibility() == View.GONE) {
                handwriteEnabled = false;
            } else {
                handwriteEnabled = true;
            }
        }
        if (handwriteEnabled) {
            handwriteView.setDrawTxtColor(Color.WHITE, 6);
            // Registers this view as the recognition callback, so results arrive in
            // onSoftWareSelected.
            handwriteView.setOnSoftWareSelected(this);
        }
    }

    public void setInputText(String text) {
        this.inputText.setText(text);
        // Moves the cursor to the end so the next key or handwriting result appends after the set
        // text.
        inputText.setSelection(inputText.getText().length());
    }

    //回调接口
    public interface OnItemClickListener {
        /**
         * Called on every text change and word-count change, not on grid key taps alone.
         */
        void onClick();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(attrs);
    }
}
