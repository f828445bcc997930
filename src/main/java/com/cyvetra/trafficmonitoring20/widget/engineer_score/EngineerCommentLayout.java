/*
 * Shows a grid of selectable comment labels plus a free-text box, and reports back what the user
 * picked. SetCommentArray hands the entities to an EngineerCommentAdapter, whose taps flip the
 * entities' flags. GetCommentArray later reads those flags and returns the chosen, non-empty
 * labels in list order. The text box caps input at 50 characters and tells an optional listener
 * whenever it is touched, and OtherComment returns its trimmed text.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;

import java.util.ArrayList;
import java.util.List;

public class EngineerCommentLayout extends RelativeLayout {

    private GridView commentGridView;
    private EngineerCommentAdapter adapter;
    private EditText commentEdt;
    private EditGetFocusableListener listener;

    public void setListener(EditGetFocusableListener listener) {
        this.listener = listener;
    }

    public EngineerCommentLayout(Context context) {
        super(context);
        initView();
    }

    public EngineerCommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.engineer_comment_layout,this);
        commentGridView=(GridView)findViewById(R.id.comment_content_layout);
        adapter=new EngineerCommentAdapter(getContext());
        commentGridView.setAdapter(adapter);
        commentEdt=(EditText) findViewById(R.id.comment_edt);
        // Returns false so the EditText still handles the touch itself, including focus and cursor
        // placement; the listener is only notified.
        commentEdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(listener!=null){
                    listener.GetFocusable();
                }
                return false;
            }
        });

        commentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = commentEdt.getText();
                int len = editable.length();
                // If a paste makes the text 60 characters long with the cursor at 60, the text is
                // cut to its first 50 and the cursor is clamped to 50; a cursor at 20 stays at 20.
                // setText runs this watcher again, but the length is then 50, so this branch is
                // skipped.
                if (len > 50){
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0,50);
                    commentEdt.setText(newStr);
                    editable = commentEdt.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The list goes straight to the adapter, so label taps are written into the caller's own
     * entities.
     */
    public void SetCommentArray(List<EngineerCommentEntity> commentArray){
        adapter.setEngineerCommentArray(commentArray);
        adapter.notifyDataSetChanged();
    }

    public List<String> GetCommentArray(){
        List<String> strArray=new ArrayList<>();
        // Entries whose comment is null or empty are skipped even when selected.
        for (int i=0;i<adapter.getCount();i++){
            String value=adapter.getEngineerCommentArray().get(i).getComment();
            boolean isSelect=adapter.getEngineerCommentArray().get(i).isSelect();
            if(!TextUtils.isEmpty(value)&&isSelect){
                strArray.add(value);
            }
        }
        return strArray;
    }

    public String OtherComment(){
        return commentEdt.getText().toString().trim();
    }

    public interface EditGetFocusableListener{
        void GetFocusable();
    }
}
