/*
 * Shows up to two hot videos from a home-page result and opens playback or the category list when
 * they are tapped. The owner passes the data in with setHomeResult. onViewCreated then looks up
 * the views, registers this fragment as click listener and calls bindVideos, which fills the first
 * one or two cards from the result's video list and records their ids. onClick later reads those
 * ids and the result's category name, so setHomeResult must run before the view is created.
 */
package com.brasanix.mitao.fragment.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.home.HomeData;
import com.brasanix.mitao.entity.home.MediaData;

/**
 * Function:热门视频
 */
public class HotVideoFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout video1Layout;
    private RelativeLayout video2Layout;

    private SimpleDraweeView video1Cover;
    private SimpleDraweeView video2Cover;

    private TextView video1Title;
    private TextView video2Title;

    private TextView video1Name;
    private TextView video2Name;

    private TextView video1Likes;
    private TextView video2Likes;

    private SimpleDraweeView video1Hd;
    private SimpleDraweeView video2Hd;

    private TextView moreText;
    private ImageView moreIcon;

    /**
     * Only bindVideos sets these, so they stay 0 for any card it does not fill.
     */
    private int video1Id;
    private int video2Id;

    /**
     * Home-page data supplied through setHomeResult and read by bindVideos and by the two
     * more-view clicks.
     */
    private HomeData.result homeResult;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_home_hotvideo,container,false);
        return rootView;
    }
    /**
     * Only stores the reference and does not rebind, so a call made after onViewCreated reaches
     * later clicks but not the cards already shown.
     */
    public void setHomeResult(HomeData.result result){
        this.homeResult=result;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both card layouts and both more views share this fragment as click listener, and onClick
        // tells them apart by view id.
        video1Layout= (RelativeLayout) view.findViewById(R.id.jgRLvideo1);
        video1Layout.setOnClickListener(this);
        video2Layout= (RelativeLayout) view.findViewById(R.id.jgRLvideo2);
        video2Layout.setOnClickListener(this);

        video1Cover= (SimpleDraweeView) view.findViewById(R.id.jgSDvideobg1);
        video2Cover= (SimpleDraweeView) view.findViewById(R.id.jgSDvideobg2);

        video1Title= (TextView) view.findViewById(R.id.jgTVtitle1);
        video2Title= (TextView) view.findViewById(R.id.jgTVtitle2);

        video1Name= (TextView) view.findViewById(R.id.jgTVname1);
        video2Name= (TextView) view.findViewById(R.id.jgTVname2);

        video1Likes= (TextView) view.findViewById(R.id.jgTVlike1);
        video2Likes= (TextView) view.findViewById(R.id.jgTVlike2);

        video1Hd= (SimpleDraweeView) view.findViewById(R.id.jgSDvideohd1);
        video2Hd= (SimpleDraweeView) view.findViewById(R.id.jgSDvideohd2);

        moreText = (TextView) view.findViewById(R.id.jgTVmore);
        moreIcon = (ImageView) view.findViewById(R.id.jgIVmore);
        moreIcon.setOnClickListener(this);
        moreText.setOnClickListener(this);

        // Runs after every view field is assigned, because bindVideos writes to all of them.
        bindVideos();
    }

    /**
     * Picks a branch by the size of the video list. Two entries fill both cards, one fills the
     * first card and hides the second, and zero hides both. Any other size matches no case, so
     * nothing is bound and the cards keep the visibility set in the layout file. A null anywhere
     * in the lookups raises NullPointerException, which the catch swallows, and the views stay as
     * far as they were filled.
     */
    private void bindVideos(){
        try{
            switch (homeResult.getVideo().size()){
                case 2://2个视频
                    video1Id = homeResult.getVideo().get(0).getId();
                    video2Id = homeResult.getVideo().get(1).getId();

                    video1Layout.setVisibility(View.VISIBLE);
                    video2Layout.setVisibility(View.VISIBLE);

                    // Uri.parse throws on a null URL, so null URLs are skipped.
                    if(homeResult.getVideo().get(0).getHeadImageUrl()!=null){
                        video1Hd.setImageURI(Uri.parse(homeResult.getVideo().get(0).getHeadImageUrl()));
                    }
                    if(homeResult.getVideo().get(1).getHeadImageUrl()!=null){
                        video2Hd.setImageURI(Uri.parse(homeResult.getVideo().get(1).getHeadImageUrl()));
                    }

                    // The title view shows each entry's content field.
                    video1Title.setText(homeResult.getVideo().get(0).getContent());
                    video2Title.setText(homeResult.getVideo().get(1).getContent());

                    // The name view is written several times in this branch, and the last write
                    // uses the nickname, so the nickname is what it shows.
                    video1Name.setText(homeResult.getVideo().get(0).getTitle());
                    video2Name.setText(homeResult.getVideo().get(1).getTitle());

                    // The play count is joined to the fixed suffix by string concatenation, so a
                    // count of 35 shows as 35 followed by the suffix.
                    video1Likes.setText(homeResult.getVideo().get(0).getPlayCount()+"人观看");
                    video2Likes.setText(homeResult.getVideo().get(1).getPlayCount()+"人观看");

                    video1Name.setText(homeResult.getVideo().get(0).getTitle());
                    video2Name.setText(homeResult.getVideo().get(1).getTitle());

                    video1Likes.setText(homeResult.getVideo().get(0).getPlayCount()+"人观看");
                    video2Likes.setText(homeResult.getVideo().get(1).getPlayCount()+"人观看");

                    video1Name.setText(homeResult.getVideo().get(0).getNickName());
                    video2Name.setText(homeResult.getVideo().get(1).getNickName());

                    video1Likes.setText(homeResult.getVideo().get(0).getPlayCount()+"人观看");
                    video2Likes.setText(homeResult.getVideo().get(1).getPlayCount()+"人观看");

                    // In this branch each cover comes from the entry's own video image URL.
                    if(homeResult.getVideo().get(0).getVideoImage()!=null){
                        video1Cover.setImageURI(Uri.parse(homeResult.getVideo().get(0).getVideoImage()));
                    }
                    video2Cover.setImageURI(Uri.parse(homeResult.getVideo().get(1).getVideoImage()));
                    break;
                case 1://1个视频
                    video1Id = homeResult.getVideo().get(0).getId();

                    video1Layout.setVisibility(View.VISIBLE);

                    if(homeResult.getVideo().get(0).getHeadImageUrl()!=null){
                        video1Hd.setImageURI(Uri.parse(homeResult.getVideo().get(0).getHeadImageUrl()));
                    }

                    video1Title.setText(homeResult.getVideo().get(0).getContent());
                    video1Name.setText(homeResult.getVideo().get(0).getTitle());

                    video1Likes.setText(homeResult.getVideo().get(0).getPlayCount()+"人观看");
                    video1Name.setText(homeResult.getVideo().get(0).getTitle());

                    video1Likes.setText(homeResult.getVideo().get(0).getPlayCount()+"人观看");
                    video1Name.setText(homeResult.getVideo().get(0).getNickName());

                    video1Likes.setText(homeResult.getVideo().get(0).getPlayCount()+"人观看");
                    // The second card is hidden so that only the filled card shows.
                    video2Layout.setVisibility(View.GONE);

                    // The cover is set from the media JSON, then from the entry's video image,
                    // then from the media JSON again. When the media has an image, that image is
                    // the final cover; otherwise the entry's own image shows. If the entry's own
                    // URL is null, Uri.parse throws and the catch ends binding with the first
                    // media image still in place.
                    if(homeResult.getVideo().get(0).getMedia()!=null){
                        // Parses the entry's media JSON text into MediaData with fastjson. A null
                        // result makes the next line throw, and the catch handles it.
                        MediaData media = JSON.parseObject(homeResult.getVideo().get(0).getMedia(),MediaData.class);
                        if(media.getVideoImage()!=null){
                            video1Cover.setImageURI(Uri.parse(media.getVideoImage()));
                        }
                    }
                    video1Cover.setImageURI(Uri.parse(homeResult.getVideo().get(0).getVideoImage()));
                    if(homeResult.getVideo().get(0).getMedia()!=null){
                        MediaData media = JSON.parseObject(homeResult.getVideo().get(0).getMedia(),MediaData.class);
                        if(media.getVideoImage()!=null){
                            video1Cover.setImageURI(Uri.parse(media.getVideoImage()));
                        }
                    }
                    break;
                // With no videos both cards are hidden, and the stored ids keep whatever values
                // they had.
                case 0://无视频
                    video1Layout.setVisibility(View.GONE);
                    video2Layout.setVisibility(View.GONE);
                    break;
            }
        }catch (NullPointerException e){
            //部分数据可能为空，取值时会抛出空指针异常
        }
    }

    @Override
    public void onClick(View view) {
        // A card tap plays that card's stored video id. Either more view sets the target category
        // and opens MainActivity.
        switch (view.getId()){
            case R.id.jgRLvideo1:
                // Opens the player with the first card's video id under the extra key id.
                ActivityNavigator.startActivity(getActivity(),
                        com.brasanix.mitao.activity.play.LiveVodPlayActivity.class,
                        false,
                        true,
                        "id",
                        video1Id);
                break;
            case R.id.jgRLvideo2:
                ActivityNavigator.startActivity(getActivity(),
                        com.brasanix.mitao.activity.play.LiveVodPlayActivity.class,
                        false,
                        true,
                        "id",
                        video2Id);
                break;
            case R.id.jgTVmore:
                // Copies the result's category name into the shared AppConfig field before
                // MainActivity is started. The result and its category name must be non-null here,
                // because equals is called on the name directly.
                AppConfig.targetCategory = homeResult.getCategoryName();
                // The two listed category names are both replaced by one fixed category, and any
                // other name is kept as it is.
                if(AppConfig.targetCategory.equals("激进型") || AppConfig.targetCategory.equals("平衡型")){
                    AppConfig.targetCategory = "减肥";
                }
                // MainActivity receives the extra jumptowhere with the string value 2.
                ActivityNavigator.startActivity(getActivity(),
                        MainActivity.class,
                        true,
                        true,
                        "jumptowhere",
                        "2");
                break;
            case R.id.jgIVmore:
                // Same handling as the more text, so the icon and the text behave the same way.
                AppConfig.targetCategory = homeResult.getCategoryName();
                if(AppConfig.targetCategory.equals("激进型") || AppConfig.targetCategory.equals("平衡型")){
                    AppConfig.targetCategory = "减肥";
                }
                ActivityNavigator.startActivity(getActivity(),
                        MainActivity.class,
                        true,
                        true,
                        "jumptowhere",
                        "2");
                break;
        }
    }
}
