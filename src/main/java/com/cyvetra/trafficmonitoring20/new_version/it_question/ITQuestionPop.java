/*
 * Full-screen popup for asking a question. The host fills the picture grid through SetQuestionImgs
 * and handles grid taps through SetQuestionImgGridViewItemClick, helped by CanSelectImgCount,
 * GetImgPath and isDoLongClick; long presses remove pictures here. Submitting needs non-empty text
 * and shows a loading dialog. It uploads any picked pictures in one multipart request, then posts
 * the text with the returned URLs. Every path ends by hiding the loading dialog, and success also
 * clears the form and closes the popup.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.HttpResultEntity;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.utils.fileupdate.MultipartRequest;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pop for asking a question: a text box, a grid of up to 4 picked pictures and a submit button.
 * The pictures are uploaded first, then the text is submitted with their URLs joined by ",".
 */
public class ITQuestionPop extends PopupWindow {

    private View view;
    private Context mContext;

    private EditText contentEdt;
    private TextView contentCountTxt;
    private GridView imgGridView;
    private Button submitBtn;
    private QuestionImgListAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Set on each long press and cleared on each new touch-down, so the host's item click handler
     * can tell whether the current touch was a long press.
     */
    private boolean doLongClick;

    public ITQuestionPop(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    private void initView()
    {
        // Inflated with no parent; the popup's own width and height settings size it.
        view = LayoutInflater.from(mContext).inflate(R.layout.it_question_pop_layout,null);
        setContentView(view);
        // Alpha 204 of 255 gives an 80% black backdrop behind the panel.
        setBackgroundDrawable(new ColorDrawable(Color.argb(204,0,0,0)));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the EditText can take keyboard input.
        setFocusable(true);
        // Tapping the dimmed area closes the pop. The panel itself is clickable, so taps on it stay.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentCountTxt = (TextView) view.findViewById(R.id.question_content_count_txt);
        contentEdt = (EditText) view.findViewById(R.id.question_content_edt);
        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is a counter only: for example, 37 characters shows "37/200", and no limit
                // is enforced here.
                contentCountTxt.setText(contentEdt.getText().length()+"/200");
            }
        });

        imgGridView = (GridView) view.findViewById(R.id.question_img_gridview);
        adapter = new QuestionImgListAdapter(mContext);
        imgGridView.setAdapter(adapter);
        // A new touch starts with no long-press pending.
        imgGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    doLongClick = false;
                }
                // Returns false, so the grid still handles the touch for clicks, long presses and
                // scrolling.
                return false;
            }
        });
        // A long press deletes a picked picture. The add-picture tile is never deleted.
        imgGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                doLongClick = true;
                // position indexes the adapter's path list, where the placeholder path marks the
                // add tile.
                if (!adapter.getImgFilePaths().get(position).equals(Constans.questionDefultImgPath)){
                    adapter.DeleteImg(position);
                }
                // Returning true consumes the long press.
                return true;
            }
        });

        submitBtn = (Button) view.findViewById(R.id.question_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitQuestion();
            }
        });
        loadingDialog = new LoadingDialog(mContext);
    }

    /**
     * The host supplies the tile tap handling and can use GetImgPath and isDoLongClick to decide
     * what to do.
     */
    public void SetQuestionImgGridViewItemClick(AdapterView.OnItemClickListener listener)
    {
        imgGridView.setOnItemClickListener(listener);
    }

    public void SetQuestionImgs(List<String> imgs)
    {
        // The given list becomes the adapter's list, and the grid is redrawn at once.
        adapter.setImgFilePaths(imgs);
        adapter.notifyDataSetChanged();
    }

    public int CanSelectImgCount()
    {
        return adapter.CanSelectImgCount();
    }

    public String GetImgPath(int position)
    {
        // May return the placeholder path when position is the add tile.
        return adapter.getImgFilePaths().get(position);
    }

    public boolean isDoLongClick()
    {
        return doLongClick;
    }

    public void ShowPop(View showView,int y)
    {
        // Drawn at x 0 and the given y, measured from the window's top-left because no gravity is
        // applied.
        showAtLocation(showView, Gravity.NO_GRAVITY, 0, y);
    }

    public void ShowPopDownView(View showView)
    {
        showAsDropDown(showView);
    }

    /**
     * Paths of the picked pictures, without the add-picture placeholder.
     */
    private List<String> GetPickedImgs()
    {
        List<String> paths = new ArrayList<>();
        // For example, [a.jpg, placeholder] gives [a.jpg]. Order is kept, which fixes the part
        // numbering in UploadImgs.
        for (String path : adapter.getImgFilePaths()){
            if (!path.equals(Constans.questionDefultImgPath)){
                paths.add(path);
            }
        }
        return paths;
    }

    private void SubmitQuestion()
    {
        // Trimmed, so text of only spaces counts as empty and nothing is sent.
        final String content = contentEdt.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            ToastUtil.Show(mContext,"请输入问题内容");
            return;
        }
        List<String> paths = GetPickedImgs();
        // Shown before either branch; both branches and all their outcomes dismiss it.
        loadingDialog.show();
        if (paths.size() == 0){
            // With no pictures the upload step is skipped, and imgUrls is sent as an empty string.
            SubmitQuestionInfo(content,"");
        }else {
            UploadImgs(content,paths);
        }
    }

    /**
     * Sends all pictures in one multipart request, as parts file0, file1... The reply's data is
     * their URLs in the same order, joined by ",".
     */
    private void UploadImgs(final String content,List<String> paths)
    {
        // The cookie comes from MyApplication through the context cast to Activity, so the popup
        // must be built with an Activity.
        MultipartRequest request = new MultipartRequest(Constans.HttpUrl.QUESTION_PIC_SUBMIT,
                ((MyApplication)((Activity)mContext).getApplication()).getCookieStr(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HttpResultEntity result = new HttpResultEntity().GetHttpResultValue(response);
                        // Result codes 3000 and 0 both count as success; any other code shows the
                        // server's message and stops.
                        if (3000 == result.getResult() || result.getResult() == 0){
                            // data is the pictures' URLs joined by ",", as questions carry them.
                            SubmitQuestionInfo(content,result.getData());
                        }else {
                            loadingDialog.dismiss();
                            ToastUtil.Show(mContext,result.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastUtil.Show(mContext,"图片上传失败，请稍后再试");
                    }
                });
        for (int i = 0;i<paths.size();i++){
            request.addFileUpload("file"+i,new File(paths.get(i)));
        }
        // A new Volley queue is created for this request.
        Volley.newRequestQueue(mContext).add(request);
    }

    private void SubmitQuestionInfo(String content,String imgUrls)
    {
        // imgUrls is the comma-joined list from the upload, or an empty string when there are no
        // pictures.
        Map<String,String> params = new HashMap<>();
        params.put("content",content);
        params.put("imgUrls",imgUrls);
        new HttpController(mContext, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // Loading is hidden first, whatever the result.
                loadingDialog.dismiss();
                // action is an HttpAction ordinal.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        ToastUtil.Show(mContext,"提问成功");
                        // Empties the form for the next question.
                        contentEdt.setText("");
                        adapter.getImgFilePaths().clear();
                        adapter.setImgFilePaths(new ArrayList<String>());
                        adapter.notifyDataSetChanged();
                        dismiss();
                        break;
                    default:
                        // Any non-success result shows value as the message and keeps the popup
                        // and its content.
                        ToastUtil.Show(mContext,value);
                        break;
                }
            }
        }).doRequest(params, Constans.HttpUrl.QUESTION_INFO_SUBMIT);
    }
}
