/*
 * Shows a dialog that creates a plan folder when the constructor's folder is null, or edits that
 * folder otherwise. onCreate loads the layout, then initViews fills the texts and, in edit mode,
 * pre-fills the title and logo, and bindListeners wires the clicks. The confirm button is
 * rechecked after every title change and every icon pick, and is enabled only when a logo is set
 * and the title is non-empty. Confirm hands the dialog, title, folder id and logo to the listener,
 * which has to dismiss the dialog itself. The public setters use views assigned in onCreate, so
 * the dialog must be created first, for example by show().
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.StringUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;

/**
 * 创建清单文件夹对话框
 */
public class CreatePlanGroupDialog extends Dialog {
    private Context context;
    private ImageView closeView;
    private Button confirmButton;
    private EditText titleEdit;
    private ImageView addImage;
    private OnPlanGroupConfirmListener listener;
    private UnConfirmLogoBean logo;
    private ImageView deleteImage;
    private UnConfirmFolderListBean folder;
    private TextView cannotModifyText;
    private TextView titleText;
    private TextView titleLabel;

    /**
     * A null folder means create mode; a non-null folder gives the starting title, logo URL and
     * the id sent back on confirm.
     */
    public CreatePlanGroupDialog(Context context, UnConfirmFolderListBean folder) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.folder = folder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_plan_group);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        setCanceledOnTouchOutside(false);
        closeView = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_confirm);
        // The text watcher is only added later in bindListeners, so the setText in edit mode does
        // not fire it and the button stays disabled until the user edits the title or picks an
        // icon.
        confirmButton.setEnabled(false);
        titleEdit = findViewById(R.id.dialog_create_plangroup_title_et);
        addImage = findViewById(R.id.dialog_create_plangroup_addimg_tv);
        deleteImage = findViewById(R.id.im_del);
        cannotModifyText = findViewById(R.id.tv_cannot_modify);
        titleText = findViewById(R.id.tv_title);
        titleLabel = findViewById(R.id.dialog_create_plangroup_title_label);
        titleText.setText(folder == null ? "添加清单文件夹" : "编辑清单文件夹");
        titleLabel.setText("标题");
        titleEdit.setHint("请输入文件夹标题");
        // The cursor stays hidden until the field is tapped, which turns it on.
        titleEdit.setCursorVisible(false);
        if (folder != null) {
            titleEdit.setText(folder.getFoldername());
            loadLogo(folder.getLogo());
            // The existing logo URL is wrapped in a new bean, so the enable check sees a logo and
            // confirm returns it even if the user never picks another icon.
            logo = new UnConfirmLogoBean();
            logo.setUrl(folder.getLogo());
        }
    }

    /**
     * Besides loading the image, this sizes the view to a 55 dp square, truncated to whole pixels:
     * density 2.0 gives 110 px and density 2.625 gives 144.375, which becomes 144.
     */
    private void loadLogo(String logo) {
        ImageLoader.loadImage(logo, addImage);
        ViewGroup.LayoutParams layoutParams = addImage.getLayoutParams();
        layoutParams.height = (int) (DensityUtil.getDensity(context) * 55);
        layoutParams.width = layoutParams.height;
    }

    private void bindListeners() {
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.setCursorVisible(true);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The id is the folder id turned into a string, for example 17 becomes "17",
                    // and it is null in create mode; the dialog is not dismissed here.
                    listener.onConfirm(CreatePlanGroupDialog.this, titleEdit.getText().toString(), folder == null ? null : folder.getId() + "", logo);
                }
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLogo();
            }
        });
    }

    public void setDeleteVisibility(int visibility) {
        deleteImage.setVisibility(visibility);
    }

    /**
     * Takes a View visibility constant: VISIBLE shows the hint, hides confirm, locks the title and
     * icon, and retitles the dialog; any other value only hides the hint and shows confirm, with
     * nothing unlocked again.
     */
    public void setEditState(int state) {
        cannotModifyText.setVisibility(state);
        // The confirm button is hidden while the "cannot modify" hint is shown
        confirmButton.setVisibility(state == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (state == View.VISIBLE) {
            titleEdit.setEnabled(false);
            addImage.setEnabled(false);
            titleText.setText("清单文件夹详情");
        }
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        deleteImage.setOnClickListener(listener);
    }

    private void chooseLogo() {
        // The current logo is passed in, and it is null in create mode until an icon has been
        // picked.
        ChooseUnConfirmIconDialog unConfirmIconDialog = new ChooseUnConfirmIconDialog(context, logo);
        unConfirmIconDialog.setOnIconSelectedListener(new ChooseUnConfirmIconDialog.OnIconSelectedListener() {
            @Override
            public void onIconSelected(Dialog dialog, UnConfirmLogoBean logo) {
                // The picked bean replaces the stored logo before the image is reloaded and the
                // button is rechecked.
                CreatePlanGroupDialog.this.logo = logo;
                loadLogo(CreatePlanGroupDialog.this.logo.getUrl());
                updateConfirmEnabled();
            }
        });
        unConfirmIconDialog.show();
    }

    public void setOnConfirmListener(OnPlanGroupConfirmListener listener) {
        this.listener = listener;
    }

    private void updateConfirmEnabled() {
        if (logo == null || StringUtils.isEmpty(titleEdit.getText().toString())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    public interface OnPlanGroupConfirmListener {
        void onConfirm(Dialog dialog, String title, String id, UnConfirmLogoBean logo);
    }
}
