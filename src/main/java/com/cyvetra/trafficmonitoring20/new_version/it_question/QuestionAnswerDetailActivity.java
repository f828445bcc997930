/*
 * Shows one question taken from the intent extras, loads its replies from the server page by page,
 * lets the user post a reply with optional pictures, and toggles the question's favourite state.
 * onCreate wires the layout's listeners, asks for the favourite state and requests page 1. Each
 * reply page comes back through answerController's listener, which advances pageNumber and either
 * replaces or extends what the layout shows. A reply goes through SubmitAnswer, then UploadImgs
 * when pictures are picked, then SubmitAnswerInfo, and a successful post resets paging and reloads
 * page 1. pageNumber, isLoading and hasMore are shared by the paging callbacks, and hasKeep and
 * keepParams by the three favourite requests.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.HttpResultEntity;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.utils.fileupdate.MultipartRequest;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Question detail: the question from the intent extras ("id", "title", "content", "time" in epoch
 * seconds, "count", "imgUrls"), its replies page by page, a reply composer with up to 4 pictures,
 * and the favourite button on the title.
 */
public class QuestionAnswerDetailActivity extends Activity {
    /**
     * Request code passed to the image picker and matched in onActivityResult, so only the
     * picker's result updates the picture grid.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Sent as pageSize and also used to detect the last page: a page with fewer than 10 replies
     * sets hasMore to false.
     */
    private static final int PAGE_SIZE = 10;

    private QuestionAnswerDetailLayout layout;
    private MyApplication myApplication;
    private ITQuestionAnswerEntityController answerController;
    private LoadingDialog loadingDialog;
    /**
     * Question id from extra "id", or 0 when the extra is missing. It goes into every reply query,
     * every reply post and keepParams.
     */
    private int id;
    //已加载到的页码
    private int pageNumber;
    /**
     * isLoading is true from GetAnswers until the listener fires. hasMore turns false after a
     * short page, and then scrolling requests nothing more.
     */
    private boolean isLoading, hasMore;
    /**
     * Last known favourite state. It decides whether the title button adds or cancels, and it
     * changes only on a successful server reply.
     */
    private boolean hasKeep;
    /**
     * Built once in onCreate and reused unchanged by the status, add and cancel requests.
     */
    private Map<String,String> keepParams;
    /**
     * Created on first use and then reused for every later tap.
     */
    private HttpController addKeepController,cancelKeepController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = (MyApplication)getApplication();
        id = getIntent().getIntExtra("id",0);
        layout = new QuestionAnswerDetailLayout(this);
        setContentView(layout);
        layout.setMyApplication(myApplication);
        // The layout takes the time before the content, unlike the extras' order.
        layout.RefreshHeadValue(getIntent().getStringExtra("title"),getIntent().getStringExtra("count"),
                getIntent().getStringExtra("time"),getIntent().getStringExtra("content"),getIntent().getStringExtra("imgUrls"));
        loadingDialog = new LoadingDialog(this);

        // Reply pages are requested through this controller and delivered asynchronously to the
        // listener set below.
        answerController = new ITQuestionAnswerEntityController(this);
        answerController.setListener(new ITQuestionAnswerEntityController.GetQuestionAnswerArrayListener() {
            @Override
            public void GetQuestionAnswerArray(List<ITQuestionAnswerEntity> answers) {
                // Cleared before the null check, so a failed page does not block the retry that
                // the next scroll triggers.
                isLoading = false;
                // null means the request failed; the page is asked for again on the next scroll.
                if (answers == null){
                    ToastUtil.Show(QuestionAnswerDetailActivity.this,"获取回复失败");
                    return;
                }
                // Counts successfully loaded pages. The first success makes it 1, and the
                // load-more listener then asks for page 2.
                pageNumber++;
                // With 10 replies, hasMore stays true; with 7, it becomes false. A final page of
                // exactly 10 leaves hasMore true, so one more request is made, and its empty
                // answer sets hasMore false.
                hasMore = answers.size() >= PAGE_SIZE;
                // Page 1, including the reload after a posted reply, goes through
                // RefreshAnswerArray and ClearAnswerResult before being added, so it replaces what
                // was shown. Later pages are only appended.
                if (pageNumber == 1){
                    layout.RefreshAnswerArray(answers);
                    layout.ClearAnswerResult();
                }
                layout.AddAnswerResult(answers);
            }
        });
        layout.setLoadMoreAnswerListener(new QuestionAnswerDetailLayout.LoadMoreAnswerListener() {
            @Override
            public void LoadMoreAnswer() {
                // Asks for the page after the last loaded one. GetAnswers itself drops the call
                // while a page is in flight.
                if (hasMore){
                    GetAnswers(pageNumber+1);
                }
            }
        });

        layout.SetGridViewItemClickListener(gridItemClick);
        // Returning true consumes the long press, so the item click does not also fire and open
        // the picker or the viewer.
        layout.SetGridViewItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add-picture tile is never deleted.
                if (!layout.getAdapter().getImgFilePaths().get(position).equals(Constans.questionDefultImgPath)){
                    layout.getAdapter().DeleteImg(position);
                }
                return true;
            }
        });
        layout.SetWidgetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitAnswer();
            }
        });
        layout.SetTitleFunction2Listener(new TitleLayout.OnTitleFunction2ClickListener() {
            @Override
            public void DoFunction2() {
                // A null login entity means logged out. The user is sent to the login screen with
                // doBack set, and the favourite state is left untouched on this tap.
                if (myApplication.getLoginInfoEntity() == null){
                    //未登录
                    Intent intent = new Intent(QuestionAnswerDetailActivity.this,LoginActivity.class);
                    intent.putExtra("doBack",true);
                    startActivity(intent);
                }else {
                    if (hasKeep){
                        CancelKeep();
                    }else {
                        AddKeep();
                    }
                }
            }
        });
        // Questions are kept under type "2"; news use "1".
        keepParams = new HashMap<>();
        keepParams.put("contentId",id+"");
        keepParams.put("type","2");
        // Runs in parallel with the first reply page. The two results are independent and can
        // arrive in either order.
        GetKeepStatu();

        // Paging starts at 0 loaded pages with hasMore true, so GetAnswers(1) is not skipped.
        pageNumber = 0;
        hasMore = true;
        GetAnswers(1);
    }

    private void GetAnswers(int page){
        // One page at a time; repeated scroll stops are ignored while a page is loading.
        if (isLoading){
            return;
        }
        // Set before the request is handed off, so scroll events that arrive before the reply are
        // ignored.
        isLoading = true;
        Map<String,String> params = new HashMap<>();
        params.put("questionId",id+"");
        // Page numbers are 1-based, matching pageNumber + 1 in the load-more listener.
        params.put("pageNumber",page+"");
        params.put("pageSize",PAGE_SIZE+"");
        answerController.GetAnswersByHttp(params);
    }

    /**
     * Tile 0 opens the picker while a slot is free; any other tile shows the picked picture.
     */
    private AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The number of free picture slots. It is passed to the picker as its maximum, so the
            // picker can never overfill the grid. When it is 0, tile 0 opens the viewer like any
            // other tile.
            int count = layout.getAdapter().CanSelectImgCount();
            if (count > 0 && position == 0){
                MultiImageSelector.create(QuestionAnswerDetailActivity.this)
                        .showCamera(true) // 是否显示相机
                        .count(count) // 最大选择图片数量
                        .multi() // 多选模式
                        .start(QuestionAnswerDetailActivity.this, REQUEST_IMAGE);
            }else {
                Intent intent = new Intent(QuestionAnswerDetailActivity.this, ShowImageActivity.class);
                intent.putExtra("img_path", layout.getAdapter().getImgFilePaths().get(position));
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE){
            if (resultCode == RESULT_OK){
                // The picker's chosen paths replace the adapter's list. notifyDataSetChanged then
                // redraws the grid.
                List<String> paths = data.getStringArrayListExtra("select_result");
                layout.getAdapter().setImgFilePaths(paths);
                layout.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void SubmitAnswer(){
        String content = layout.GetContentValue();
        // An empty reply stops here, before the loading dialog is shown or any upload starts.
        if (TextUtils.isEmpty(content)){
            ToastUtil.Show(this,"请输入回复内容");
            return;
        }
        List<String> paths = new ArrayList<>();
        // The add-picture placeholder path shares the list with real pictures, so it is filtered
        // out. With three pictures picked, paths holds three entries.
        for (String path : layout.getAdapter().getImgFilePaths()){
            if (!path.equals(Constans.questionDefultImgPath)){
                paths.add(path);
            }
        }
        // Shown once per submit. Every failure branch and the final post result dismiss it.
        loadingDialog.show();
        // With no pictures, the reply is posted directly with an empty imgUrls.
        if (paths.size() == 0){
            SubmitAnswerInfo(content,"");
        }else {
            UploadImgs(content,paths);
        }
    }

    /**
     * Sends all pictures in one multipart request, as parts file0, file1... The reply's data is
     * their URLs in the same order, joined by ",".
     */
    private void UploadImgs(final String content,List<String> paths){
        // The app's cookie string is sent as the Cookie header, so the upload carries the same
        // session as the other requests.
        MultipartRequest request = new MultipartRequest(Constans.HttpUrl.QUESTION_PIC_SUBMIT, myApplication.getCookieStr(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HttpResultEntity result = new HttpResultEntity().GetHttpResultValue(response);
                        // Both 0 and 3000 count as success. A body that cannot be parsed becomes
                        // result -40002 with msg "请求失败", which lands in the else branch and is
                        // toasted.
                        if (3000 == result.getResult() || result.getResult() == 0){
                            // data is the pictures' URLs joined by ",", as questions carry them.
                            SubmitAnswerInfo(content,result.getData());
                        }else {
                            // Dismissed here because SubmitAnswerInfo, which would otherwise
                            // dismiss it, is not reached.
                            loadingDialog.dismiss();
                            ToastUtil.Show(QuestionAnswerDetailActivity.this,result.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastUtil.Show(QuestionAnswerDetailActivity.this,"图片上传失败，请稍后再试");
                    }
                });
        // Three pictures become the parts file0, file1 and file2, in the grid's order.
        // MultipartRequest keeps them in insertion order.
        for (int i = 0;i<paths.size();i++){
            request.addFileUpload("file"+i,new File(paths.get(i)));
        }
        Volley.newRequestQueue(this).add(request);
    }

    private void SubmitAnswerInfo(String content,String imgUrls){
        Map<String,String> params = new HashMap<>();
        params.put("questionId",id+"");
        params.put("content",content);
        params.put("imgUrls",imgUrls);
        new HttpController(this, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // Dismissed first, for any outcome of the post.
                loadingDialog.dismiss();
                // The action int is used as an ordinal into HttpAction. Every non-Success value
                // shows the returned text as a toast.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        ToastUtil.Show(QuestionAnswerDetailActivity.this,"回复成功");
                        layout.AnswerSuccess();
                        // Both lists start again from the first page, so each shows the new reply.
                        pageNumber = 0;
                        // Cleared so that the page-1 reload runs even while an earlier page
                        // request is still marked as loading.
                        isLoading = false;
                        GetAnswers(1);
                        break;
                    default:
                        ToastUtil.Show(QuestionAnswerDetailActivity.this,value);
                        break;
                }
            }
        }).doRequest(params, Constans.HttpUrl.QUESTION_ANSWER_SUBMIT);
    }

    private void GetKeepStatu() {
        new HttpController(this, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        // Only the exact value "1" means kept. If the call is not a success,
                        // hasKeep stays false and the icon is not refreshed.
                        hasKeep = "1".equals(value);
                        layout.RefreshFavouriteImg(hasKeep);
                        break;
                }
            }
        }).doRequest(keepParams, "https://cloud.example/eg/jr4_api/judge_app_isKeep");
    }

    private void AddKeep(){
        // The controller and its listener are made once, and each tap reuses them with the same
        // keepParams.
        if(addKeepController == null){
            addKeepController = new HttpController(this, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    switch (HttpController.HttpAction.values()[action]){
                        case Success:
                            ToastUtil.Show(QuestionAnswerDetailActivity.this,"收藏成功");
                            // The flag and icon change only after the server confirms. A failed
                            // add leaves both as they were.
                            hasKeep = true;
                            layout.RefreshFavouriteImg(hasKeep);
                            break;
                    }
                }
            });
        }
        addKeepController.doRequest(keepParams,"https://cloud.example/eg/jr4_api/save_app_keep");
    }

    private void CancelKeep(){
        if(cancelKeepController == null){
            cancelKeepController = new HttpController(this, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    switch (HttpController.HttpAction.values()[action]){
                        case Success:
                            ToastUtil.Show(QuestionAnswerDetailActivity.this,"取消收藏");
                            // Mirrors AddKeep: the state is cleared only on Success, so the next
                            // tap adds again.
                            hasKeep = false;
                            layout.RefreshFavouriteImg(hasKeep);
                            break;
                    }
                }
            });
        }
        cancelKeepController.doRequest(keepParams,"https://cloud.example/eg/jr4_api/cancel_app_keep");
    }
}
