/*
 * Lets the user write a feedback entry (title, content, and a type picked from a list loaded over
 * HTTP) and submit it for the currently selected device. onCreate binds the views, creates the
 * submit controller and a FeedBacksTypeEntity, and starts the type request. onStart attaches the
 * listeners, including the one that fills the spinner when types arrive. The title-bar button
 * validates the input and submits only when no earlier submit is pending. The hasSubmit flag stays
 * set until a failed reply clears it or a successful one closes the screen.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加反馈活动类
 */
public class AddFeedBackActivity extends Activity implements View.OnClickListener {
    /**
     * 标题栏按钮响应监听器
     */
    private TitleLayout.OnTitleChildClickListener titleFunctionClick = new TitleLayout.OnTitleChildClickListener() {
        @Override
        public void DoFunction() {
            // Both strings are trimmed before the length checks, so surrounding spaces never
            // count; "  ab  " is measured as 2 characters.
            String titleStr = titleEdt.getText().toString().trim();
            String contentStr = contentEdt.getText().toString().trim();
            // Only the first failing rule is shown, in this order: the title must be 1 to 20
            // characters, the content 10 to 120, and a type must be selected.
            if (titleStr.length() > 20)
                ToastUtil.Show(AddFeedBackActivity.this, "标题过长，不得超过20个字");
            else if (TextUtils.isEmpty(titleStr))
                ToastUtil.Show(AddFeedBackActivity.this, "标题不得为空");
            else if (TextUtils.isEmpty(contentStr))
                ToastUtil.Show(AddFeedBackActivity.this, "内容不得为空");
            else if (contentStr.length() < 10)
                ToastUtil.Show(AddFeedBackActivity.this, "内容不得少于10个字。");
            else if (contentStr.length() > 120)
                ToastUtil.Show(AddFeedBackActivity.this, "内容不得多于120个字。");
            else if (typeSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
                ToastUtil.Show(AddFeedBackActivity.this, "请选择反馈类型");
            else if (!hasSubmit) {
                // The flag is raised before the request goes out, so further taps while waiting
                // fall through every branch and do nothing; submitListener lowers it again on any
                // failure.
                hasSubmit = true;
                // SubmitFeedBack indexes feedbackTypeArray by the spinner position, which the
                // INVALID_POSITION check above has already ruled out.
                SubmitFeedBack();
            }
        }
    };
    /**
     * 获取反馈类型监听器
     */
    private FeedBacksTypeEntity.GetFeedBackTypeListener feedBackTypeListener = new FeedBacksTypeEntity.GetFeedBackTypeListener() {
        @Override
        public void GetFeedBack(List<FeedBacksTypeEntity> feedbackArray) {
            // A null list leaves both the spinner and feedbackTypeArray untouched. Otherwise each
            // type becomes a one-entry map whose "type_name" key SimpleAdapter binds to the item
            // text view, so spinner positions match list indexes.
            if (feedbackArray != null) {
                feedbackTypeArray = feedbackArray;
                List<Map<String, String>> spinnerValueArray = new ArrayList<>();
                for (FeedBacksTypeEntity type : feedbackArray) {
                    Map<String, String> value = new HashMap<>();
                    value.put("type_name", type.getName());
                    spinnerValueArray.add(value);
                }
                typeSpinner.setAdapter(new SimpleAdapter(AddFeedBackActivity.this,
                        spinnerValueArray,
                        R.layout.device_spinner_item_layout,
                        new String[]{"type_name"},
                        new int[]{R.id.device_spinner_item_txt}));
                // Selecting the first entry gives the user a default type. With an empty list
                // there is no item, the position stays invalid, and validation reports that no
                // type is chosen.
                typeSpinner.setSelection(0);
            }
        }

        // A logout notice from the type request is ignored on this screen.
        @Override
        public void LoginOut() {

        }
    };
    /**
     * 控制器类
     */
    private HttpController httpController;
    /**
     * 标题栏布局类
     */
    private TitleLayout titleLayout;
    /**
     * 全局应用类
     */
    private MyApplication myApplication;
    /**
     * 标题编辑框
     */
    private EditText titleEdt;
    /**
     * 内容编辑框
     */
    private EditText contentEdt;
    /**
     * 反馈类型
     */
    private Spinner typeSpinner;
    /**
     * 反馈类型文本
     */
    private TextView typeText;
    /**
     * 反馈类型选择框
     */
    private RelativeLayout typeValueLayout;
    /**
     * 实体类
     */
    private FeedBacksTypeEntity typeEntity;
    /**
     * 反馈类型列表
     */
    private List<FeedBacksTypeEntity> feedbackTypeArray;
    /**
     * 是否已经提交了反馈
     */
    private boolean hasSubmit;
    /**
     * 反馈提交监听器
     */
    private HttpController.onHttpResultListener submitListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            // The action argument is not consulted; only the reply text decides the outcome. A
            // null or non-numeric reply makes parseInt throw, and the catch below handles it.
            try {
                // A reply of 3000 shows the success message and leaves the screen. A reply of
                // -53002 or an unparsable reply shows the special-character message, any other
                // number a plain failure message; both allow another submit.
                if (Integer.parseInt(value) == 3000) {
                    ToastUtil.Show(AddFeedBackActivity.this, "提交成功");
                    // hasSubmit is left true here, so nothing can be sent again while the screen
                    // closes.
                    onBackPressed();
                } else if(Integer.parseInt(value) == -53002){
                    ToastUtil.Show(AddFeedBackActivity.this, "提交失败.请勿输入特殊字符");
                    hasSubmit = false;
                } else {
                    ToastUtil.Show(AddFeedBackActivity.this, "提交失败");
                    hasSubmit = false;
                }
            } catch (Exception e) {
                ToastUtil.Show(AddFeedBackActivity.this, "提交失败.请勿输入特殊字符");
                hasSubmit = false;
            }
        }
    };
    /**
     * 类型选择监听器
     */
    private AdapterView.OnItemSelectedListener typeSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The text turns dark grey once a real type is shown. The position indexes
            // feedbackTypeArray because the adapter was built from that same list in the same
            // order.
            typeText.setTextColor(Color.parseColor("#333333"));
            typeText.setText(feedbackTypeArray.get(position).getName());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * The controller created here reports to submitListener and is used only by SubmitFeedBack.
     * Type loading goes through typeEntity instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_feedback_act_layout);
        myApplication = (MyApplication) getApplication();
        httpController = new HttpController(this, submitListener);
        hasSubmit = false;
        typeEntity = new FeedBacksTypeEntity();
        typeSpinner = (Spinner) findViewById(R.id.add_feedback_type_spinner);
        contentEdt = (EditText) findViewById(R.id.add_feedback_content_edt);
        titleEdt = (EditText) findViewById(R.id.add_feedback_edt);
        typeValueLayout = (RelativeLayout) findViewById(R.id.add_feedback_type_value_layout);
        typeText = (TextView) findViewById(R.id.add_feedback_type_txt);
        titleLayout = (TitleLayout) findViewById(R.id.add_feedback_title);
        // The type request is sent with an empty parameter map.
        GetFeedBackType();
    }

    /**
     * Listeners are attached on every start; the same listener objects are reassigned each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        typeEntity.setFeedBackTypeListener(feedBackTypeListener);
        typeValueLayout.setOnClickListener(this);
        typeSpinner.setOnItemSelectedListener(typeSelectListener);
        titleLayout.setOnTitleChildClickListener(titleFunctionClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the visible type row opens the spinner's dropdown through performClick.
            case R.id.add_feedback_type_value_layout:
                typeSpinner.performClick();
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void SubmitFeedBack() {
        // Sends the selected device ID from the application, the numeric type code (not the name)
        // of the chosen entry, and the title and content trimmed exactly as they were validated.
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("type", "" + feedbackTypeArray.get(typeSpinner.getSelectedItemPosition()).getType());
        params.put("title", titleEdt.getText().toString().trim());
        params.put("desc", contentEdt.getText().toString().trim());
        // The reply arrives in submitListener.
        httpController.doRequest(params, "https://cloud-api.example/maxnet_eg/jr27_api/commit_feed_back");
    }

    /**
     * 获取反馈类型
     */
    private void GetFeedBackType() {
        // The type request needs no parameters, so the map stays empty.
        Map<String, String> params = new HashMap<>();
        typeEntity.GetFeedBackTypeByHttp(this, params);
    }
}
