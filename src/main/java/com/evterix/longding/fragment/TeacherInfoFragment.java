/*
 * Shows one teacher's name, introduction and picture as a single pager page, with arrows that ask
 * the host activity to move to the neighbouring page. The page index from the arguments picks the
 * teacher from the static MyApplication.teacherBeanList. The same index decides which arrow to
 * hide at either end of that list.
 */
package com.evterix.longding.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.flashview.ImageLoaderTools;
import com.evterix.longding.R;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.bean.TeacherBean;
import com.evterix.longding.listener.TeacherInfoListener;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.MyApplication;

import com.makeramen.roundedimageview.RoundedImageView;

public class TeacherInfoFragment extends BasicFragment implements View.OnClickListener {

    private TextView tvTeacherName;
    private TextView tvTeacherContent;
    private RoundedImageView ivTeacherIcon;
    private ImageView ivToRight;
    private ImageView ivToLeft;

    private ImageLoaderTools imageLoaderTools;

    private TeacherBean teacherBean;
    private int pagerIndex;
    /**
     * Holds the host activity itself, so arrow clicks are forwarded to whichever activity hosts
     * the fragment.
     */
    private TeacherInfoListener teacherInfoListener;

    @Override
    protected void initBundle() {
        pagerIndex = getArguments().getInt("pagerIndex");
        // The cast throws a ClassCastException unless the host activity implements
        // TeacherInfoListener.
        teacherInfoListener = (TeacherInfoListener) mActivity;
    }

    @Override
    protected View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_techerinfo, null);
        ivTeacherIcon = $(view, R.id.iv_teacher_icon);
        tvTeacherName = $(view, R.id.tv_teacher_name);
        tvTeacherContent = $(view, R.id.tv_teacher_content);
        ivToRight = $(view, R.id.iv_to_right);
        ivToLeft = $(view, R.id.iv_to_left);
        return view;
    }

    @Override
    protected void initData() {
        imageLoaderTools = ImageLoaderTools.getInstance(mActivity);
        if (MyApplication.teacherBeanList != null)
            teacherBean = MyApplication.teacherBeanList.get(pagerIndex);
        if (teacherBean != null) {
            tvTeacherName.setText(teacherBean.getNickname());
            // Eight leading spaces indent the first line of the introduction.
            tvTeacherContent.setText("        " + teacherBean.getIntroduce());
            imageLoaderTools.display(Constant.getPicUrl(teacherBean.getPicurl()), ivTeacherIcon);
        }
        if (pagerIndex == 0)
            ivToLeft.setVisibility(View.GONE);
        // With three teachers, index 2 is the last (3 - 1), so its right arrow is hidden. A
        // one-teacher list hides both arrows.
        if (MyApplication.teacherBeanList != null && pagerIndex == MyApplication.teacherBeanList.size() - 1)
            ivToRight.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        ivToLeft.setOnClickListener(this);
        ivToRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_left:
                // teacherInfoListener is null only when mActivity was null at initBundle; in that
                // case the click does nothing.
                if (teacherInfoListener != null)
                    teacherInfoListener.teacherToLeft();
                break;
            case R.id.iv_to_right:
                if (teacherInfoListener != null)
                    teacherInfoListener.teacherToRight();
                break;
        }
    }
}
