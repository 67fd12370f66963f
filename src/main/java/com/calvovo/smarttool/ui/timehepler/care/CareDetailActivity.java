/*
 * Lets the user set a recurring reminder to care for family through a branching question flow, or
 * shows the reminder already saved. On load it fetches the saved setting. If one exists, the
 * reminder is rendered as text in the detail panel; otherwise it falls back to the question panel.
 * Questions come as a JSON tree from a string resource, and each pick either opens the option's
 * child question or submits. Every shown question adds one list of picked option positions to
 * selections. submitCare maps those positions through the code arrays into request parameters and
 * summary text.
 */
package com.calvovo.smarttool.ui.timehepler.care;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.CareDetail;
import com.calvovo.smarttool.model.Option;
import com.calvovo.smarttool.model.Question;
import com.calvovo.smarttool.ui.timehepler.adapter.CareTimeOptionFactory;
import com.calvovo.smarttool.widght.HorizontalOptionLayout;

import io.codetail.widget.RevealFrameLayout;

import java.util.ArrayList;
import java.util.Map;

public class CareDetailActivity extends BaseTitleActivity {
    private CareTimeOptionFactory optionFactory;
    private HorizontalOptionLayout optionLayout;
    private LinearLayout questionLayout;
    private RelativeLayout questionParent;
    private CardView detailCard;
    private TextView questionText;
    private TextView resetText;
    /**
     * Current node of the question tree; it is replaced by the chosen option's child question as
     * the user goes deeper.
     */
    private Question question;
    private TextView detailText;
    private RevealFrameLayout revealLayout;
    private Button confirmButton;
    private LinearLayout bottomLayout;
    private LinearLayout detailLayout;
    /**
     * Indexed by the position picked in the first question; the chosen code is sent as "type".
     */
    private final String[] timeTypeCodes = {"01", "02", "03"};
    /**
     * Indexed by positions picked in the weekday question and joined with '#' into "config".
     */
    private final String[] weekdayCodes = {"0", "1", "2", "3", "4", "5", "6"};
    private final String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Shares indices with reminderTimes: picking option 1 sends ampm "2" and shows "12:30", and a
     * saved ampm maps back through ampm - 1.
     */
    private final String[] ampmCodes = {"1", "2", "3", "4"};
    private final String[] reminderTimes = {"09:00", "12:30", "14:00", "20:00"};

    @Override
    protected int generateLayout() {
        return R.layout.layout_care_detail;
    }

    @Override
    protected void setUpViews() {
        mTitle.setText("关心家人");
        line.setVisibility(View.GONE);
        title.setBackgroundColor(getResources().getColor(R.color.transparent));
        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        revealLayout = (RevealFrameLayout) findViewById(R.id.reveal);
        questionLayout = (LinearLayout) findViewById(R.id.ll_question);
        detailCard = (CardView) findViewById(R.id.cv_detail);

        optionLayout = (HorizontalOptionLayout) findViewById(R.id.ll_options);
        questionText = (TextView) findViewById(R.id.tv_question);
        resetText = (TextView) findViewById(R.id.tv_reset);
        questionParent = (RelativeLayout) findViewById(R.id.rl_questtion_parent);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        detailText = (TextView) findViewById(R.id.tv_detail);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    @Override
    protected void setUpDatas() {

        showLoadingDialog();
        // Loads any saved care setting; the request carries only the action and an empty key/value
        // pair.
        Map<String, String> queryMap = ReportRequestBuilder.create().setAction(ApiCode.CareDetail.getNo()).putParam("", "").buildParams();
        SmartToolApplication.getLoginNetClient().fetchCareDetail(queryMap)
                .subscribe(new ApiSubscriber<BaseResult<CareDetail>>() {
                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        // Any failure falls back to asking the questions again.
                        resetQuestion();
                    }

                    @Override
                    public void onNext(BaseResult<CareDetail> net_result) {
                        hideLoadingDialog();
                        if (net_result.isSuccessful()) {
                            if (net_result == null || net_result.getResult() == null) {
                                resetQuestion();
                            } else {
                                CareDetail.DailycareBean dailycare = net_result.getResult().getDailycare();
                                // Renders the saved setting: "01" daily, "02" every 3 days, "03"
                                // on listed weekdays, each at the time for its ampm code.
                                if ("01".equals(dailycare.getType())) {
                                    // Example: ampm "3" gives reminderTimes[2], so the text names
                                    // 14:00.
                                    detailText.setText(Html.fromHtml("将在<font color='#F94A4F'>每天</font>的<font color='#F94A4F'>" + reminderTimes[Integer.parseInt(dailycare.getAmpm()) - 1] + "</font>提醒"));
                                } else if ("02".equals(dailycare.getType())) {
                                    detailText.setText(Html.fromHtml("将在<font color='#F94A4F'>每3天</font>的<font color='#F94A4F'>" + reminderTimes[Integer.parseInt(dailycare.getAmpm()) - 1] + "</font>提醒"));
                                } else if ("03".equals(dailycare.getType())) {
                                    String config = dailycare.getConfig();
                                    // Config holds weekday codes joined by '#'; for example "1#3"
                                    // turns into the names at indices 1 and 3, each followed by a
                                    // space.
                                    String[] split = config.split("#");
                                    String weekStr = " ";
                                    for (String week : split) {
                                        weekStr += weekdayNames[Integer.parseInt(week)] + " ";
                                    }
                                    detailText.setText(Html.fromHtml("将在<font color='#F94A4F'>" + weekStr + "</font>的<font color='#F94A4F'>" + reminderTimes[Integer.parseInt(dailycare.getAmpm()) - 1] + "</font>提醒"));
                                }
                                // Shows the detail panel at once and hides the question panel.
                                showDetail();
                            }
                        } else {
                            ToastUtils.showShortToast(net_result.getResponseDesc());
                            resetQuestion();
                        }
                    }
                });


    }

    /**
     * Parses a fresh question tree from the string resource, so a reset drops every child question
     * reached before.
     */
    private void loadQuestion() {
        String string = getString(R.string.question);
        question = JsonUtils.getInstance().getParser().fromJson(string, Question.class);
    }


    /**
     * One list per shown question, in order: index 0 holds the first question's picks, and the
     * last holds the current one's.
     */
    ArrayList<ArrayList<Integer>> selections = new ArrayList<>();

    @NonNull
    private HorizontalOptionLayout.ViewFactory<Option> buildOptionListener() {
        selections.add(new ArrayList<Integer>());
        questionText.setText(question.getTitle());
        if (question.isMultipleSelection()) {//多选
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does nothing when the current question has no options.
                    if (question.getOptions() == null || question.getOptions().size() == 0) return;
                    //多选，不管是通过点哪个判断层级还是直接判断层级
                    ArrayList<Integer> typeSelects = selections.get(selections.size() - 1);
                    if (typeSelects.size() == 0) {
                        ToastUtils.showShortToast("最少选择一个选项");
                    } else {
                        // In a multi-select question the branch is decided by the first option's
                        // child question, whatever options were picked.
                        Option option = question.getOptions().get(0);
                        if (option.getQuestion() != null) {
                            showNextQuestion(option);
                        } else {
                            submitCare();
                        }
                    }
                }
            });
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        return new HorizontalOptionLayout.ViewFactory<Option>() {
            // Width in pixels shared by all option views of this question, looked up once from the
            // dimen named by question.getWidth(); while the lookup finds nothing it stays 0 and is
            // retried for the next item.
            int itemWidth = 0;

            @Override
            public View createView(ViewGroup container, final int position, Option data) {
                return createItemView(container, position);
            }

            @NonNull
            private View createItemView(ViewGroup container, final int position) {
                final View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_care_time, container, false);
                final TextView optionText = (TextView) contentView.findViewById(R.id.tv_option);
                optionText.setText(question.getOptions().get(position).getText());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) optionText.getLayoutParams();
                //计算宽度
                if (itemWidth == 0) {
                    int dimenId = getDimenId(question.getWidth());
                    if (dimenId != 0)
                        itemWidth = getResources().getDimensionPixelSize(dimenId);
                }
                layoutParams.width = itemWidth;
                optionText.setGravity(Gravity.CENTER);
                optionText.setLayoutParams(layoutParams);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Option option = question.getOptions().get(position);

                        //多选，不管是通过点哪个判断层级还是直接判断层级
                        if (question.isMultipleSelection()) {
                            LogUtils.Logger.log("test", "_____" + selections.size());
                            boolean selected = !optionText.isSelected();
                            optionText.setSelected(selected);
                            ArrayList<Integer> typeSelects = selections.get(selections.size() - 1);
                            if (typeSelects.contains(position)) {
                                // Boxed so that the value is removed instead of the element at
                                // that index.
                                typeSelects.remove(new Integer(position));
                            } else {
                                typeSelects.add(position);
                            }
                        } else {
                            // Single select records the pick, then opens the option's child
                            // question or submits when there is none.
                            selections.get(selections.size() - 1).add(position);
                            if (option.getQuestion() != null) {
                                showNextQuestion(option);
                            } else {
                                submitCare();
                            }
                        }

                    }
                });

                return contentView;
            }
        };
    }

    /**
     * Swaps in the child question behind an 800ms fade-out and an 800ms fade-in of the bottom
     * panel; the new options are built only once the panel is invisible.
     */
    private void showNextQuestion(final Option option) {
        question = option.getQuestion();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(bottomLayout, "alpha", 0f).setDuration(800);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Builds the next question's views and adds its selection list.
                optionLayout.setOptions(question.getOptions(), buildOptionListener());
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(bottomLayout, "alpha", 1f).setDuration(800);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.start();
            }
        });
        fadeOut.start();


    }

    private void showResultDialog(String careResult) {
        // Shows the reminder summary; dismissing the dialog closes this screen.
        CareResultDialog careResultDialog = new CareResultDialog(context);
        careResultDialog.setContent(careResult);
        careResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        careResultDialog.show();
    }

    @Override
    protected void setListenner() {
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetQuestion();
            }
        });

    }

    /**
     * Restarts the flow from the root question and reveals the question panel over the detail
     * panel.
     */
    private void resetQuestion() {
        // Cleared before building, so the root question's picks land at index 0 again.
        selections.clear();
        loadQuestion();
        optionLayout.setOptions(question.getOptions(), buildOptionListener());
        // Radius is the panel diagonal so the circle covers it from its top-left corner: a 300x400
        // panel gives 500.
        float finalRadius = (float) Math.hypot(questionLayout.getWidth(), questionLayout.getHeight());
        Animator anim =
                io.codetail.animation.ViewAnimationUtils.createCircularReveal(questionLayout, questionLayout.getLeft(), questionLayout.getTop(), 0f, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1000);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                questionLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The detail panel is hidden only after the reveal has fully covered it.
                detailLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    private void showDetail() {
        detailLayout.setVisibility(View.VISIBLE);
        questionLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Resolves a dimen resource by name in this app's package, returning 0 when no such resource
     * exists.
     */
    public int getDimenId(String resName) {
        Context activityContext = getBaseContext();
        Resources activityRes = getResources();
        return activityRes.getIdentifier(resName, "dimen", activityContext.getPackageName());
    }

    /**
     * Turns the recorded picks into the request and summary text: the first list picks the type,
     * the second holds weekdays for the weekly type, and the last list's first pick chooses the
     * time.
     */
    public void submitCare() {
        final StringBuilder builder = new StringBuilder();
        String configText = "";
        // True only when the first question's pick was position 1, the every-3-days type, which
        // sends config "3".
        if (timeTypeCodes[1].equals(timeTypeCodes[selections.get(0).get(0)])) {
            configText = "3";
            builder.append("将在<font color='#F94A4F'>每3天</font>的<font color='#F94A4F'>").append(this.reminderTimes[selections.get(selections.size() - 1).get(0)]).append("</font>提醒");
        } else if (timeTypeCodes[2].equals(timeTypeCodes[selections.get(0).get(0)])) {
            builder.append("将在每周<font color='#F94A4F'> ");
            // The weekly type reads weekdays from the second question's list; for example picks
            // [2], [1, 3], [0] give type "03", config "1#3", ampm "1" and 09:00.
            for (int week : selections.get(1)) {
                configText += weekdayCodes[week] + "#";
                builder.append(weekdayNames[week]).append(" ");
            }
            // Drops the trailing '#' left by the loop.
            if (configText.length() > 0) {
                configText = configText.substring(0, configText.length() - 1);
            }
            builder.append("</font>的<font color='#F94A4F'>").append(this.reminderTimes[selections.get(selections.size() - 1).get(0)]).append("</font>提醒");
        } else {
            // Any other first pick, including position 0, is treated as daily with an empty
            // config.
            builder.append("将在<font color='#F94A4F'>每天</font>的<font color='#F94A4F'>").append(this.reminderTimes[selections.get(selections.size() - 1).get(0)]).append("</font>提醒");
        }


        showLoadingDialog();
        // Sends the type code, config and ampm code derived from the picks through the shared code
        // arrays.
        Map<String, String> queryMap = ReportRequestBuilder.create().setAction(ApiCode.CareSubit.getNo())
                .putParam("type", timeTypeCodes[selections.get(0).get(0)])
                .putParam("config", configText)
                .putParam("ampm", ampmCodes[selections.get(selections.size() - 1).get(0)])
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchCareDetail(queryMap)
                .subscribe(new ApiSubscriber<BaseResult<CareDetail>>() {
                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResult<CareDetail> net_result) {
                        hideLoadingDialog();
                        if (net_result.isSuccessful()) {
                            // The summary was built before the request, so the dialog shows
                            // exactly what was submitted.
                            showResultDialog(builder.toString());
                        } else {
                            ToastUtils.showShortToast(net_result.getResponseDesc());
                        }
                    }
                });

    }
}
