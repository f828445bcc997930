/*
 * Draws one tab of a two-state tab bar: a text label whose background and underline show whether
 * the tab is selected. Colors, label and starting state come from code defaults or from
 * MsgTabStyle XML attributes. initView applies them once, and RefreshTabStatu flips the state and
 * repaints.
 */
package com.cyvetra.trafficmonitoring20.new_version.message;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class MessageTabItemLayout extends RelativeLayout {

    private ImageView bottomImg;
    private TextView tabTxt;

    private int selectBkg,unSelectBkg,bottomBkg;

    private String tabStr;
    private boolean isSelect;

    public void setSelectBkg(int selectBkg) {
        this.selectBkg = selectBkg;
    }

    public void setUnSelectBkg(int unSelectBkg) {
        this.unSelectBkg = unSelectBkg;
    }

    public void setBottomBkg(int bottomBkg) {
        this.bottomBkg = bottomBkg;
    }

    public void setTabStr(String tabStr) {
        this.tabStr = tabStr;
    }

    public boolean isSelect() {
        return isSelect;
    }
    public MessageTabItemLayout(Context context)
    {
        super(context);
        // Tabs built in code start unselected and use the same default colors that the XML
        // constructor falls back to.
        selectBkg = Color.parseColor("#ffffff");
        unSelectBkg =Color.parseColor("#f6f6f6");
        bottomBkg =Color.parseColor("#03a9f4");
        isSelect = false;

        initView();
    }

    public MessageTabItemLayout(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MsgTabStyle);
        // attribute indices within MsgTabStyle
        bottomBkg = typedArray.getColor(R.styleable.MsgTabStyle_msgtab_a_bottom_bkg,Color.parseColor("#03a9f4"));
        selectBkg = typedArray.getColor(R.styleable.MsgTabStyle_msgtab_b_select_bkg,Color.parseColor("#ffffff"));
        unSelectBkg =typedArray.getColor(R.styleable.MsgTabStyle_msgtab_c_unselect_bkg,Color.parseColor("#f6f6f6"));
        tabStr = typedArray.getString(R.styleable.MsgTabStyle_msgtab_d_text);
        isSelect = typedArray.getBoolean(R.styleable.MsgTabStyle_msgtab_e_is_select,false);
        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        // initView runs last because it reads the fields set above.
        initView();
    }

    private void initView()
    {
        inflate(getContext(),R.layout.msg_tab_item_layout,this);
        bottomImg = (ImageView)findViewById(R.id.bottom_line);
        bottomImg.setBackgroundColor(bottomBkg);
        bottomImg.setVisibility(isSelect?View.VISIBLE:View.GONE);
        tabTxt = (TextView) findViewById(R.id.tab_txt);
        // A missing label attribute leaves tabStr null, which is shown as empty text.
        tabTxt.setText(TextUtils.isEmpty(tabStr)?"":tabStr);
        tabTxt.setBackgroundColor(isSelect?selectBkg:unSelectBkg);
    }

    public void RefreshTabStatu()
    {
        // Toggles rather than sets, so a caller flips each tab once per change; for example, a
        // selected tab becomes unselected, hides its underline and takes unSelectBkg.
        isSelect = !isSelect;
        bottomImg.setVisibility(isSelect?View.VISIBLE:View.GONE);
        tabTxt.setBackgroundColor(isSelect?selectBkg:unSelectBkg);
    }
}
