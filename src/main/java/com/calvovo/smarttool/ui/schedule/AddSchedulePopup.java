/*
 * Builds a popup window for adding a schedule entry. The constructor inflates the layout, finds
 * its input views and sends clicks on the close image and the content field to this class's
 * onClick. It then sizes the window from the current display and sets its background, animation
 * and soft-input behaviour. Clicking the close image dismisses the popup while it is showing.
 */
package com.calvovo.smarttool.ui.schedule;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.ConciseTipsDialog;
import com.calvovo.smarttool.widght.ListDialog;
import com.calvovo.smarttool.widght.VoiceRecordPopup;
import com.calvovo.smarttool.widght.datepicker.ReminderPickerDialog;

/***
 * 添加日程的弹出窗口
 */

public class AddSchedulePopup extends PopupWindow implements View.OnClickListener{

    /**
     * Used in initView for the inflater, resources, window service and dp conversion, so the
     * constructor assigns it before calling initView.
     */
    private Context context;

    private Drawable rightDrawable;
    private Drawable importantDrawable;
    private int selectedPosition = 0;

    private String todoDateValue;

    private String contentValue;
    private String remindTimeValue;
    private String remindTypeValue;
    private String importantValue;
    private String repeatValue;

    private ConciseTipsDialog timePicker;
    private ListDialog remindPicker;
    private ReminderPickerDialog datePicker;
    private VoiceRecordPopup repeatPicker;

    private EditText contentEdit; //填写备注的edit
    private TextView todoTimeText ; //选择日时间
    private TextView remindTypeText; //选择提醒方式
    private TextView remindTimeText; //选择提醒时间
    private TextView importantText; //是否重要
    private Button confirmButton; //确定按钮
    private ImageView closeImage; //关闭按钮


    public AddSchedulePopup(Context context) {
        super(context);
        this.context = context;
        //获取view
        initView();
    }

    public void initView() {
        //1获取实例
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //2获取popup的view
        View layout = inflater.inflate(R.layout.layout_add_schedule_pop, null);
        //3从layout里面找到各个组件
        contentEdit = (EditText)layout.findViewById(R.id.edt_content);
        todoTimeText = (TextView)layout.findViewById(R.id.tv_todotime);
        remindTypeText = (TextView)layout.findViewById(R.id.tv_remind_type);
        remindTimeText = (TextView)layout.findViewById(R.id.tv_remind_time);
        importantText = (TextView)layout.findViewById(R.id.tv_important);
        confirmButton = (Button)layout.findViewById(R.id.btn_confirm);
        closeImage = (ImageView)layout.findViewById(R.id.imv_close);
        closeImage.setOnClickListener(this);
        contentEdit.setOnClickListener(this);

        importantDrawable = context.getResources().getDrawable(R.drawable.icon_important_plan);
        // The bounds are set from the intrinsic size because TextView.setCompoundDrawables draws a
        // drawable using the bounds it already has.
        importantDrawable.setBounds(0, 0, importantDrawable.getIntrinsicWidth(), importantDrawable.getIntrinsicHeight());

        rightDrawable = context.getResources().getDrawable(R.drawable.icon_rili_plan_right);
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());

        //获取当前窗口的大小
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The display size sets the window size. The width is the screen width less 10 dp on each
        // side: if dp2px returns 30, a 1080-pixel screen gives 1080 − 60 = 1020. The height is the
        // screen height less the h_107 dimension.
        Point pointSize = new Point();
        display.getSize(pointSize);
        //计算宽要减去两边的边距
        int width = pointSize.x - DensityUtil.dp2px(context, 10.0F) * 2;
        int height = (int) (pointSize.y - context.getResources().getDimension(R.dimen.h_107));
        //3设置一些popup的参数
        setContentView(layout);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_white_fill_8));
        setAnimationStyle(R.style.dialog_anim_style);
        // The input method is marked as needed and the soft input resizes the window, so the
        // keyboard shrinks the popup instead of being laid over it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(false);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the view's identity with the stored views, and
        // dismiss runs only while the popup is showing.
        if(view == closeImage){
            if(isShowing()){
                dismiss();
            }
        }else if(view == contentEdit){

        }

    }


}
