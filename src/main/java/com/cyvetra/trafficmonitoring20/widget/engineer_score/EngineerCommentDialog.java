/*
 * Drives a non-cancelable, multi-step rating dialog by swapping one of five pre-built views into a
 * single Dialog as its content, in response to their listener callbacks. Type 2 opens on the
 * result view; any other type opens on the index view. Submit stores the rating, the chosen labels
 * and the free text, then shows the confirmation view. Confirming posts these values with the
 * login's serial and engineer id; success fills and shows the result view, and failure shows a
 * toast and closes. Giving up posts a cancel and closes without waiting, and GetScore posts a
 * claim and shows the score view on success.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EngineerCommentDialog implements EngineerIndexView.EnginnerIndexClickListener, EngineerSubmitView.EngineerSubmitClickListener, EngineerGoUpView.EngineerGoUpClickListener, EngineerSubmitResultView.EngineerSubmitResultClickListener ,EngineerGetSocreView.EngineerGetScoreClickListener{
    private Context mContext;
    private Dialog dialog;
    private EngineerIndexView indexView;
    private EngineerSubmitView submitView;
    private EngineerGoUpView goupView;
    private EngineerSubmitResultView submitResultView;
    private EngineerGetSocreView engineerGetSocreView;
    //提交数据
    private int rating;
    private List<String> commentArray;
    private String otherComment;
    private MyApplication myApplication;
    /**
     * The value 2 opens directly on the result view; every other value starts on the index view.
     */
    private int commentTyep;

    public EngineerCommentDialog(Context context,int commentTyep){
        this.mContext=context;
        // The context must be an Activity whose application is MyApplication; otherwise one of the
        // casts throws a ClassCastException.
        myApplication=(MyApplication)((Activity)mContext).getApplication();
        this.commentTyep=commentTyep;
        initView(context);
    }

    private void initView(Context context) {
        dialog=new Dialog(context, R.style.theme_dialog);
        // With cancel disabled, the back key cannot close the dialog, so every flow ends through a
        // callback that calls dismiss.
        dialog.setCancelable(false);
        // All five views are built up front and kept in fields. Returning to one through
        // PopChangeView shows it with whatever state it still holds, such as earlier label
        // selections on the index view.
        indexView=new EngineerIndexView(context);
        indexView.setListener(this);
        submitView=new EngineerSubmitView(context);
        submitView.setListener(this);
        goupView=new EngineerGoUpView(context);
        goupView.setListener(this);
        submitResultView=new EngineerSubmitResultView(context);
        submitResultView.setListener(this);
        engineerGetSocreView=new EngineerGetSocreView(context);
        engineerGetSocreView.setListener(this);

        if(commentTyep==2){
            dialog.setContentView(submitResultView);
        }else{
            dialog.setContentView(indexView);
        }
    }

    private void ToApp(){
        dialog.dismiss();
    }

    private void SubmitValue(){
        Map<String,String> params=new HashMap<>();
        params.put("sn",myApplication.getLoginInfoEntity().getCommentMac());
        params.put("engId",""+myApplication.getLoginInfoEntity().getEngID());
        params.put("star",""+rating);
        params.put("description",otherComment);
        // Joins the labels with commas and no trailing comma. For example, ["A","B","C"] gives
        // "A,B,C", and an empty list gives "".
        String commentStr="";
        for (int i=0;i<commentArray.size();i++){
            if(i==0){
                commentStr=commentArray.get(i);
            }else{
                commentStr=commentStr+","+commentArray.get(i);
            }
        }
        params.put("label",commentStr);
        new HttpController(mContext, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // action is mapped by ordinal onto HttpAction. Only Success moves forward; any
                // other value shows a toast and closes the dialog.
                switch (HttpController.HttpAction.values()[action]){
                    case Success://SUCCESS
                        // The result view is filled before it is swapped in, so it shows the
                        // submitted rating and labels.
                        submitResultView.SetRatingValue(rating);
                        submitResultView.SetCommentValue(commentArray,otherComment);
                        PopChangeView(submitResultView);
                        break;
                    default:
                        ToastUtil.Show(mContext,"提交失败，请下次登录后再试");
                        dialog.dismiss();
                        break;
                }
            }
        }).doRequest(params,"https://score.example/eg/jr0_api/confirm_evaluation_app");
    }

    /**
     * Replacing the content view keeps the same Dialog on screen. The previous view is detached
     * but stays alive in its field for reuse.
     */
    private void PopChangeView(View view){
        dialog.setContentView(view);
    }

    private void GetResultScore(){
        // Sends an empty parameter map; on success it only switches to the score view and does not
        // parse the reply.
        Map<String,String> params=new HashMap<>();
        new HttpController(mContext, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                Log.d("DEVLOG","comment get score ---> "+value);
                switch (HttpController.HttpAction.values()[action]){
                    case Success://SUCCESS
                        PopChangeView(engineerGetSocreView);
                        break;
                    default:
                        ToastUtil.Show(mContext,"积分领取失败，请下次再试");
                        dialog.dismiss();
                        break;
                }
            }
        }).doRequest(params,"https://score.example/eg/jr0_api/give_free_score");
    }

    public void ShowDialog(){
        dialog.show();
    }

    /**
     * Returns this so the call can be chained before ShowDialog. The labels go only to the index
     * view.
     */
    public EngineerCommentDialog SetCommentArray(String[] value){
        indexView.SetCommentArrayValue(value);
        return this;
    }

    @Override
    public void GoUp() {
        PopChangeView(goupView);
    }

    @Override
    public void Submit(List<String> submitValue, String otherValue,int rating) {
        this.rating=rating;
        this.commentArray=submitValue;
        this.otherComment=otherValue;
        submitView.SetRatingValue(rating);
        PopChangeView(submitView);
    }

    @Override
    public void ToSubmitResult() {
        SubmitValue();
    }

    @Override
    public void GotoIndex() {
        PopChangeView(indexView);
    }

    @Override
    public void GotoApp() {
        // The cancel reply is only logged. ToApp dismisses right away, without waiting for the
        // response.
        Map<String,String> params=new HashMap<>();
        params.put("sn",myApplication.getLoginInfoEntity().getCommentMac());
        params.put("engId",""+myApplication.getLoginInfoEntity().getEngID());
        new HttpController(mContext, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                Log.d("DEVLOG","giveup comment ---> "+value);
            }
        }).doRequest(params,"https://score.example/eg/jr0_api/cancel_evaluation_app");

        ToApp();
    }

    @Override
    public void GetScore() {
        GetResultScore();
    }

    @Override
    public void ResultToApp() {
        // Sent without parameters, and the reply is ignored; the dialog closes at once.
        new HttpController(mContext, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {

            }
        }).doRequest("https://score.example/eg/jr0_api/comment_give_up_point");
        dialog.dismiss();
    }

    @Override
    public void EndToApp() {
        dialog.dismiss();
    }
}
