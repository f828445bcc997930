/*
 * Builds the question detail screen: a list whose header shows the question and whose rows show
 * answers, a reply composer overlay with a text box and an image grid, and a second overlay
 * listing all answers page by page. The host pushes data in through RefreshHeadValue,
 * RefreshAnswerArray and AddAnswerResult, and gets user actions back through the listener setters
 * and GetContentValue. The host must call setMyApplication before the bottom bar can be tapped,
 * and the context must be an Activity because several handlers cast it to one.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerDetailLayout extends LinearLayout {

    public void setHasAnswers(boolean hasAnswers) {
        this.hasAnswers = hasAnswers;
    }

    /**
     * Gates the title toggle of the full answer overlay; it turns true through setHasAnswers or a
     * non-empty RefreshAnswerArray, and nothing here sets it back to false after initView.
     */
    private boolean hasAnswers ;

    public void setMyApplication(MyApplication myApplication) {
        this.myApplication = myApplication;
    }

    private MyApplication myApplication;
    private TitleLayout titleLayout;
    private QuestionHeadLayout questionHeadLayout;
    private ListView answerList;
    private QuestionImgListAdapter adapter;
    private AnswerAdapter answerAdapter;
    private RelativeLayout answerLayout;
    private GridView answerImgGridView;
    private Button submitBtn;
    private TextView contentCountTxt;
    private EditText contentEdt;
    private ImageView favouriteImg;
    private RelativeLayout allAnswerLayout;
    private ListView allAnswerListView;
    private AnswerAdapter allAnswerAdapter;
    /**
     * Holds every page of answers loaded so far; allAnswerAdapter reads this same list, so
     * AddAnswerResult and ClearAnswerResult change what that overlay shows.
     */
    private List<ITQuestionAnswerEntity> answerArray ;
    private LoadMoreAnswerListener loadMoreAnswerListener ;

    public void setLoadMoreAnswerListener(LoadMoreAnswerListener loadMoreAnswerListener) {
        this.loadMoreAnswerListener = loadMoreAnswerListener;
    }

    public QuestionAnswerDetailLayout(Context context) {
        super(context);
        initView();
    }

    public QuestionAnswerDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private LinearLayout favouriteImgLayout ;
    private void initView() {
        inflate(getContext(), R.layout.question_answer_layout, this);
        // Reset after inflating so the title toggle starts in the no-answers state until data
        // arrives.
        hasAnswers = false ;
        titleLayout = (TitleLayout) findViewById(R.id.ques_answer_title);
        titleLayout.setOnTitleChildClickListener(new TitleLayout.OnTitleChildClickListener() {
            @Override
            public void DoFunction() {
                // With no answers the toggle only shows a toast instead of opening an empty
                // overlay; otherwise each tap flips the overlay between VISIBLE and GONE.
                if (!hasAnswers){
                    ToastUtil.Show(getContext(),"没有回复内容");
                }else {
                    if (allAnswerLayout.getVisibility()==View.GONE){
                        allAnswerLayout.setVisibility(View.VISIBLE);
                    }else {
                        allAnswerLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        titleLayout.SetLeftFunctionClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the full answer overlay first, and leaves the Activity
                // only when that overlay is already hidden.
                if (allAnswerLayout.getVisibility()==View.GONE){
                    ((Activity)getContext()).onBackPressed();
                }else {
                    allAnswerLayout.setVisibility(View.GONE);
                }
            }
        });
        adapter = new QuestionImgListAdapter(getContext());
        questionHeadLayout = new QuestionHeadLayout(getContext());
        answerLayout = (RelativeLayout) findViewById(R.id.answer_layout);
        // Alpha 100 out of 255 gives a see-through dark scrim behind the composer.
        answerLayout.setBackground(new ColorDrawable(Color.argb(100,0,0,0)));
        // A tap on the scrim hides the composer without clearing the typed text or picked images.
        answerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answerLayout.setVisibility(View.GONE);
            }
        });
        answerList = (ListView) findViewById(R.id.answer_list);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        answerList.addHeaderView(questionHeadLayout);
        answerAdapter = new AnswerAdapter(getContext());
        answerList.setAdapter(answerAdapter);
        findViewById(R.id.question_bottom_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without login info the tap opens LoginActivity with a doBack flag instead of the
                // composer; myApplication must be set by now or this line throws.
                if (myApplication.getLoginInfoEntity()==null){
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("doBack",true);
                    ((Activity)getContext()).startActivity(intent);
                }else {
                    answerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        answerImgGridView = (GridView) findViewById(R.id.answer_img_gridview);
        // An empty list leaves the image adapter holding only its add-picture placeholder, so the
        // grid starts with one cell.
        List<String> imgPaths = new ArrayList<>();
        adapter.setImgFilePaths(imgPaths);
        answerImgGridView.setAdapter(adapter);
        submitBtn = (Button) findViewById(R.id.answer_submit_btn);
        contentCountTxt = (TextView) findViewById(R.id.answer_content_count_txt);
        contentEdt = (EditText) findViewById(R.id.answer_content_edt);
        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the live length against 200, for example "37/200" after 37 characters.
                contentCountTxt.setText(contentEdt.getText().length()+"/200");
            }
        });
        favouriteImg = (ImageView) findViewById(R.id.favourite_img);
        favouriteImgLayout = (LinearLayout) findViewById(R.id.favourite_img_layout);
        allAnswerLayout = (RelativeLayout) findViewById(R.id.all_answer_listview_layout);
        allAnswerListView = (ListView) findViewById(R.id.all_answer_listview);
        answerArray = new ArrayList<>();
        allAnswerAdapter = new AnswerAdapter(getContext());
        allAnswerAdapter.setEntityArray(answerArray);
        allAnswerListView.setAdapter(allAnswerAdapter);
        // Asks for the next page only when scrolling stops with the last row on screen, e.g. count
        // 20 and last visible position 19; it fires again each time scrolling settles at the
        // bottom.
        allAnswerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState==SCROLL_STATE_IDLE){
                    if (absListView.getLastVisiblePosition()==absListView.getCount()-1){
                        //加载更多
                        if (loadMoreAnswerListener!=null){
                            loadMoreAnswerListener.LoadMoreAnswer();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    public void RefreshHeadValue(String questionTitle,String answerCount,String uploadTime,String content,String urls){
        questionHeadLayout.RefreshHeadValue(questionTitle, answerCount, uploadTime, content, urls);
    }

    /**
     * A null or empty list leaves hasAnswers as it was; the list is still passed to the header
     * list's adapter as is.
     */
    public void RefreshAnswerArray(List<ITQuestionAnswerEntity> answerArray){
        if (answerArray!=null&&answerArray.size()>0){
            hasAnswers = true ;
        }
        answerAdapter.setEntityArray(answerArray);
        answerAdapter.notifyDataSetChanged();
    }

    public void SetGridViewItemClickListener(AdapterView.OnItemClickListener listener){
        answerImgGridView.setOnItemClickListener(listener);
    }

    public void SetGridViewItemLongClickListener(GridView.OnItemLongClickListener listener){
        answerImgGridView.setOnItemLongClickListener(listener);
    }

    /**
     * Exposes the image adapter so the caller can add picked file paths and ask CanSelectImgCount
     * how many more fit.
     */
    public QuestionImgListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only the submit button gets this listener; the caller reads the text with GetContentValue.
     */
    public void SetWidgetClickListener(OnClickListener listener){
        submitBtn.setOnClickListener(listener);
    }

    public void SetTitleFunction2Listener(TitleLayout.OnTitleFunction2ClickListener listener){
        titleLayout.setOnTitleFunction2ClickListener(listener);
    }

    public String GetContentValue(){
        return contentEdt.getText().toString().trim();
    }

    public void RefreshFavouriteImg(boolean hasKeep){
        // Swaps the title's second right icon between the kept and not-kept images.
        titleLayout.SetRight2ImgID(hasKeep? R.mipmap.keep_favourite_icon_new:R.mipmap.favourite_icon_new);
    }

    /**
     * Appends a page to answerArray and hands the same list back to the adapter before redrawing.
     */
    public void AddAnswerResult(List<ITQuestionAnswerEntity> answerResultArray){
        answerArray.addAll(answerResultArray);
        allAnswerAdapter.setEntityArray(answerArray);
        allAnswerAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the full answer list, so that it fills again from the first page.
     */
    public void ClearAnswerResult(){
        answerArray.clear();
    }

    public void AnswerSuccess(){
        // After a reply is sent the composer closes and resets; clearing then calling
        // setImgFilePaths with an empty list leaves the grid as just the placeholder, since an
        // empty adapter list gets the placeholder put back at index 0.
        answerLayout.setVisibility(GONE);
        contentEdt.setText("");
        adapter.getImgFilePaths().clear();
        adapter.setImgFilePaths(new ArrayList<String>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host to fetch the next page of answers and pass it to AddAnswerResult.
     */
    public interface LoadMoreAnswerListener{
        void LoadMoreAnswer() ;
    }
}
