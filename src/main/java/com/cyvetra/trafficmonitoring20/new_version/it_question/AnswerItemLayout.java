/*
 * Renders one answer row. RefreshValue fills the inflated name, time, text, avatar and picture
 * views from an entity, and it runs again on the same instance when the row is recycled, so each
 * call resets every view. The avatar loads through the shared ImageLoader with a default icon, and
 * pictures go to AnswerImageView children of a fixed strip. Tapping a picture opens
 * ShowImageActivity with that picture's URL.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnswerItemLayout extends RelativeLayout {
    private SelectableRoundedImageView iconImg;
    private TextView userNameTxt,timeTxt,contentTxt;
    private LinearLayout imgLayout;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AnswerItemLayout(Context context) {
        super(context);
        initView();
    }

    public AnswerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Inflates the row layout into this view itself, so the findViewById calls below search
        // its children.
        inflate(getContext(), R.layout.answer_item_layout,this);

        iconImg = (SelectableRoundedImageView)findViewById(R.id.user_icon);
        userNameTxt = (TextView)findViewById(R.id.user_name_txt);
        timeTxt = (TextView)findViewById(R.id.time_txt);
        contentTxt = (TextView)findViewById(R.id.answer_content_txt);

        imgLayout = (LinearLayout)findViewById(R.id.answer_img_layout);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.user_icon)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.user_icon)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.user_icon)       //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                         //设置下载的图片是否缓存在SD卡中
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void RefreshValue(com.cyvetra.trafficmonitoring20.new_version.it_question.ITQuestionAnswerEntity entity){
        // The reply time is in seconds, so it is scaled to milliseconds; a reply stamped in the
        // future gives a negative gap, which is clamped to zero and shows the most recent label.
        long replayInter = System.currentTimeMillis() - entity.getReplyTime() * 1000L;
        replayInter = replayInter >= 0L ? replayInter : 0L;

        userNameTxt.setText(SectoryUserName(entity.getName()));

        timeTxt.setText(GetReplyTimeStr(replayInter,entity.getReplyTime() * 1000L));

        contentTxt.setText(entity.getReplyContent());

        // An empty icon path shows the default icon of the options, also in a recycled row.
        if(!TextUtils.isEmpty(entity.getUserIcon())){
            // The icon path is relative and is appended to the server root.
            String imagPath = "http://cloud.example:18189/" + entity.getUserIcon();
            imageLoader.displayImage(imagPath, new ImageViewAware(iconImg,false), options);
        } else {
            imageLoader.displayImage(null, new ImageViewAware(iconImg,false), options);
        }

        if(entity.getUrls() != null && entity.getUrls().size() > 0){
            imgLayout.setVisibility(VISIBLE);
            // Each URL is bound to child i. There must be at least as many AnswerImageView
            // children as URLs, and children beyond the URL count are hidden, keeping their place.
            for(int i=0;i<entity.getUrls().size();i++){
                // Backslashes are stripped from each URL, so an escaped path such as a\/b.jpg
                // becomes a/b.jpg.
                String imgPath = entity.getUrls().get(i).replace("\\","");
                ((AnswerImageView)imgLayout.getChildAt(i)).setTag(i);
                ((AnswerImageView)imgLayout.getChildAt(i)).LoadHttpImg(imgPath);
                // The index tag is only written to the log by imgClick; the picture that opens
                // comes from the view's loadUrl.
                imgLayout.getChildAt(i).setOnClickListener(imgClick);
            }
            for(int i=0;i<imgLayout.getChildCount();i++){
                imgLayout.getChildAt(i).setVisibility(i < entity.getUrls().size() ? VISIBLE : INVISIBLE);
            }
        } else {
            // With no URLs the whole strip is removed from the layout, and its children keep their
            // old state until the next row with pictures.
            imgLayout.setVisibility(GONE);
        }

    }

    private View.OnClickListener imgClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("DEVLOG","tag ---> "+v.getTag());
            Intent startIntnt = new Intent(getContext(),ShowImageActivity.class);
            // Passes the URL last requested by the tapped AnswerImageView, which may still be
            // loading.
            startIntnt.putExtra("img_path", ((AnswerImageView)v).getLoadUrl());
            getContext().startActivity(startIntnt);
        }
    };

    /**
     * Buckets the elapsed milliseconds: up to 1h, over 1h to 3h, 3h to 6h, 6h to 12h and 12h to
     * 24h each get a label naming the bucket's lower bound; anything older prints the reply date.
     * A reply 2 hours old gives 7,200,000 ms and the 1h label, while one 30 hours old prints its
     * yyyy.MM.dd date.
     */
    private String GetReplyTimeStr(long time,long replyTimeMillis){
        String timeStr = "";
        if(0L <= time && time <= 3600000L){
            timeStr = "刚刚";
        } else if (3600000L < time && time <= 3L * 3600000L) {
            timeStr = "1h前";
        } else if (3L * 3600000L < time && time <= 6L * 3600000L) {
            timeStr = "3h前";
        } else if (6L * 3600000L < time && time <= 12L * 3600000L) {
            timeStr = "6h前";
        } else if (12L * 3600000L < time && time <= 24L * 3600000L) {
            timeStr = "12h前";
        }else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            timeStr = sdf.format(new Date(replyTimeMillis));
        }
        return timeStr;
    }

    public SelectableRoundedImageView getIconImg(){
        return iconImg;
    }

    // Masks the middle digits when the user name is a phone number
    private String SectoryUserName(String name){
        String newName = name;
        if(!TextUtils.isEmpty(name)){
            if(StringUtil.isRightTel(name)){
                // Keeps the first and last three characters around five asterisks, so an accepted
                // 11-digit name such as 12345678901 becomes 123*****901; a null or empty name is
                // returned unchanged.
                newName = name.substring(0,3) + "*****" + name.substring(name.length()-3,name.length());
            }
        }

        return newName;
    }
}
