/*
 * Compound input row made of an icon, an EditText and a trailing function image, configured from
 * the loginEnter XML attributes. The attribute-reading constructor copies the values into fields
 * before initView inflates the layout and applies them. When showFunction is on, the function
 * image stays hidden until the field has text, and the parent decides what tapping it does through
 * SetFunctionClickListener. ChangeShowPwdStatu flips between masked and plain input and swaps the
 * icon to match.
 */
package com.cyvetra.trafficmonitoring20.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;

public class LoginEnterWidget extends RelativeLayout  {
    private Drawable enterImg;
    private String editHint;
    private boolean isPwd;

    private boolean showFunction;
    private Drawable functionImg;

    private ImageView login_enter_img;
    private EditText login_enter_edit;
    private ImageView login_enter_function_img;
    /**
     * Without attributes isPwd and showFunction stay false and both drawables null, so the row is
     * a plain text field with the function image gone.
     */
    public LoginEnterWidget(Context context) {
        super(context);
        initView();
    }

    public LoginEnterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray=context.obtainStyledAttributes(attrs, R.styleable.loginEnter);
        enterImg=typeArray.getDrawable(R.styleable.loginEnter_enter_b_icon);
        editHint=typeArray.getString(R.styleable.loginEnter_enter_a_hint);
        isPwd=typeArray.getBoolean(R.styleable.loginEnter_enter_e_is_pwd,false);
        // Defaults to true, so the function image is enabled unless the XML turns it off.
        showFunction=typeArray.getBoolean(R.styleable.loginEnter_enter_f_show_function,true);
        functionImg=typeArray.getDrawable(R.styleable.loginEnter_enter_g_function_img);
        // Recycled before initView because every needed value has already been copied into fields.
        typeArray.recycle();
        initView();
    }

    private void initView(){
        // Inflating with this as root attaches the row's children directly to this layout, so the
        // findViewById calls below search those children.
        inflate(getContext(), R.layout.login_enter_layout,this);
        login_enter_img=(ImageView)findViewById(R.id.login_enter_img);
        if (enterImg!=null) {
            login_enter_img.setBackgroundDrawable(enterImg);
        }
        login_enter_edit=(EditText)findViewById(R.id.login_enter_edit);
        if (!TextUtils.isEmpty(editHint)){
            login_enter_edit.setHint(editHint);
        }

        if (isPwd){
            login_enter_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        login_enter_function_img=(ImageView)findViewById(R.id.login_enter_function_img);
        if (functionImg!=null)
        login_enter_function_img.setImageDrawable(functionImg);
        login_enter_function_img.setVisibility(showFunction?View.VISIBLE:View.GONE);

        // With the function enabled the image starts hidden and only the watcher reveals it, once
        // text exists.
        if (showFunction){
            login_enter_function_img.setVisibility(View.GONE);
            login_enter_edit.addTextChangedListener(enterWatcher);
        }

    }

    private TextWatcher enterWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the image's space after the first keystroke, so
            // clearing the text does not shift the field's width.
            login_enter_function_img.setVisibility(TextUtils.isEmpty(login_enter_edit.getText().toString())?View.INVISIBLE:View.VISIBLE);
        }
    };

    public void setEnterEditFocusChange(View.OnFocusChangeListener onFocusChange){
        login_enter_edit.setOnFocusChangeListener(onFocusChange);
    }

    public void setEnterEditGetFocus() {
        login_enter_edit.requestFocus(login_enter_edit.getText().toString().length());
    }

    public void setEnterEditUnFocus() {
        login_enter_edit.setFocusable(false);
    }

    public void setEnterTxt(String str){
        login_enter_edit.setText(str);
    }

    public String getEnterTxt(){
        // Trimmed, so a field holding only spaces reads as empty.
        return login_enter_edit.getText().toString().trim();
    }

    /**
     * Starting from masked input (isPwd true), one call shows plain text with pwd_show_icon; a
     * second call masks it again with pwd_unshow_icon.
     */
    public void ChangeShowPwdStatu(){
        isPwd=!isPwd;
        if (isPwd) {
            // The password variation must be combined with TYPE_CLASS_TEXT for the text to be
            // masked.
            login_enter_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            login_enter_function_img.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.pwd_unshow_icon));
        }else {
            login_enter_edit.setInputType(InputType.TYPE_CLASS_TEXT);
            login_enter_function_img.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.pwd_show_icon));
        }
    }

    public void SetFunctionClickListener(OnClickListener functionClick){
        login_enter_function_img.setOnClickListener(functionClick);
    }
}
