/*
 * Fills the rating header of an app's comment list from a star-count bean. It shows the average
 * score as text and as rating stars, the total number of raters, and a progress bar with a count
 * for each star level. Each bar takes the total raters as its maximum and that level's count as
 * progress, so bar lengths show each level's share. The views are bound through xUtils injection,
 * which must happen before fillData.
 */
package com.data.panduola.ui.utils;

import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.bean.CommentStarBean;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 评论Head头部
 */
public class AppDetailsCommentHeadHolder {

    @ViewInject(R.id.txt_grade)
    private TextView txtGrade;

    @ViewInject(R.id.rtb_app_grade)
    private RatingBar rtbAppGrade;

    @ViewInject(R.id.tv_join_count)
    private TextView tvJoinCount;

    @ViewInject(R.id.tv_count_five)
    private TextView tvCountFive;

    @ViewInject(R.id.prb_grade_type_five)
    private ProgressBar prbGradeTypeFive;

    @ViewInject(R.id.tv_count_four)
    private TextView tvCountFour;

    @ViewInject(R.id.prb_grade_type_four)
    private ProgressBar prbGradeTypeFour;

    @ViewInject(R.id.tv_count_three)
    private TextView tvCountThree;

    @ViewInject(R.id.prb_grade_type_three)
    private ProgressBar prbGradeTypeThree;

    @ViewInject(R.id.tv_count_two)
    private TextView tvCountTwo;

    @ViewInject(R.id.prb_grade_type_two)
    private ProgressBar prbGradeTypeTwo;

    @ViewInject(R.id.tv_count_one)
    private TextView tvCountOne;

    @ViewInject(R.id.prb_grade_type_one)
    private ProgressBar prbGradeTypeOne;

    public void fillData(CommentStarBean entity) {
        txtGrade.setText("" + entity.getAverScore());
        // A missing average falls back to a full five-star rating.
        if (entity.getAverScore() != null) {
            rtbAppGrade.setRating(entity.getAverScore() / 1.0f);
        } else {
            rtbAppGrade.setRating(5);
        }
        
        // Example: 42 raters shows "42人".
        tvJoinCount.setText(new StringBuilder().append(entity.getCountStar())
                .append("人").toString());  //“人” 添加
        
        getShowProgress(prbGradeTypeFive, tvCountFive,entity.getCountStar(), entity.getStar5());  //参数3max总数，参数4setpro星数
        getShowProgress(prbGradeTypeFour, tvCountFour,entity.getCountStar(), entity.getStar4());
        getShowProgress(prbGradeTypeThree, tvCountThree,entity.getCountStar(), entity.getStar3());
        getShowProgress(prbGradeTypeTwo, tvCountTwo,entity.getCountStar(), entity.getStar2());
        getShowProgress(prbGradeTypeOne, tvCountOne,entity.getCountStar(), entity.getStar1());

    }

    /**
     * Example: a max of 40 and progress of 10 fills a quarter of the bar and shows "10".
     */
    private void getShowProgress(ProgressBar prb, TextView tv,int maxPro,int setPro) {
        prb.setMax(maxPro);
        prb.setProgress(setPro);
        tv.setText(new StringBuilder().append(setPro).toString());
    }
}
