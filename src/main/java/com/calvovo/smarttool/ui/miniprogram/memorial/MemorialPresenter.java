package com.calvovo.smarttool.ui.miniprogram.memorial;

import android.text.TextUtils;

import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.MemorialBean;
import com.calvovo.smarttool.model.MemorialData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UploadFileBean;
import com.calvovo.smarttool.upload.OssUploader;
import com.calvovo.smarttool.upload.UploadHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemorialPresenter implements MemorialItemListener {

    /**
     * Set once in the constructor; every callback below writes to it.
     */
    private MemorialView view;

    public MemorialPresenter(MemorialView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        view.showLoading();
        // The loading text is delivered through showError.
        view.showError("正在加载中...");

        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.MemorialMemorialList.getNo())
                .buildParams();
        LogUtils.debug("params", params);
        SmartToolApplication.getLoginNetClient().fetchMemorial(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<MemorialBean>) o);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
                view.hideLoading();
            }

            public void handleResult(final BaseNewResult<MemorialBean> result) {
                // Hidden before parsing, so a null result just ends loading with nothing shown.
                view.hideLoading();

                if (result != null) {
                    // Only code "200" with a non-null payload counts as data; any other code
                    // toasts the server message.
                    if (TextUtils.equals(result.getCode(), "200")
                            && result.getData() != null && result.getData().getResult() != null) {
                        MemorialBean memorialBean = result.getData().getResult();
                        // More than three entries are shown as they are, with the flag true; three
                        // or fewer are padded and passed with false.
                        if (memorialBean.getList() != null && memorialBean.getList().size() > 3) {
                            view.showMemorials(memorialBean.getList(), true);
                        } else {
                            // One to three entries are padded at the front up to four; for
                            // example, 2 real entries become blank, blank, first, second.
                            if (memorialBean.getList() != null && memorialBean.getList().size() != 0) {
                                fillPlaceholders(memorialBean.getList());
                                view.showMemorials(memorialBean.getList(), false);
                            } else {
                                // With no entries, the list (or a new one when it is null) gets
                                // five blank entries.
                                ArrayList<MemorialData> list = memorialBean.getList() != null
                                        ? memorialBean.getList() : new ArrayList<MemorialData>();
                                list.addAll(createPlaceholders());
                                view.showMemorials(list, false);
                            }
                        }

                    } else {
                        ToastUtils.showShortToast(result.getMsg());
                    }
                }
            }

            private void fillPlaceholders(ArrayList<MemorialData> list) {
                // Inserting at index 0 keeps the real entries in order at the end.
                while (list.size() < 4) {
                    list.add(0, new MemorialData());
                }
            }

            public ArrayList<MemorialData> createPlaceholders() {
                ArrayList<MemorialData> list = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    MemorialData data = new MemorialData();
                    list.add(data);
                }
                return list;
            }
        });
    }


    @Override
    public void onEdit(final MemorialData data) {

        // Set when the logo is the configured header image path; that path is not sent, and the
        // file is uploaded after the save instead.
        boolean isChangeLogoToServiver = false;//是否需要图片作为log
        if (TextUtils.equals(data.getLogo(), AppConfig.headerImagePath)) {
            data.setLogo(null);
            isChangeLogoToServiver  = true;
        }
        // An id of 0 is sent as null; any other id is sent as is, under the add-or-modify action.
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("id", data.getId() != 0 ? data.getId() : null)
                .putParam("name", data.getName())
                .putParam("content", data.getContent())
                .putParam("anniversary", data.getAnniversary())
                .putParam("aheadtype", data.getAheadtype())
                .putParam("logo", data.getLogo())
                .putParam("islunar", data.getIslunar())
                .setAction(ApiCode.MemorialAddOrModified.getNo())
                .buildParams();
        LogUtils.debug("params", params);

        // Effectively final copy, so the anonymous subscriber can read it.
        final boolean finalIsChangeLogoToServiver = isChangeLogoToServiver;
        SmartToolApplication.getLoginNetClient().fetchMemorial(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<MemorialBean>) o);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleResult(BaseNewResult<MemorialBean> baseResultBean) {
                // When isSuccessful is false, nothing is shown and the view is not updated.
                if (baseResultBean.isSuccessful()) {
                    if (baseResultBean.getData() != null
                            && baseResultBean.getData().getResult() != null
                            && baseResultBean.getData().getResult().getAnniversary() != null) {

                        // Puts the path back on the returned entry for display, and uploads the
                        // file using the id from the server's reply.
                        if (finalIsChangeLogoToServiver) {
                            baseResultBean.getData().getResult().getAnniversary().setLogo(AppConfig.headerImagePath);
                            uploadImage(baseResultBean.getData().getResult().getAnniversary().getId());
                        }

                        // addMemorial receives the entry from the reply, not the submitted data
                        // object.
                        view.addMemorial(baseResultBean.getData().getResult().getAnniversary());

                        List<TodoData> data = baseResultBean.getData().getResult().getTodolist();
                        TodoPlanRepository.getInstance().submitTodoAndPlanChanges(data, null, 0, "", "9", new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                EventBus.getDefault().post("refresh_schedule");

                            }

                            @Override
                            public void onError(ApiException e) {

                            }
                        });
                    } else {
                        ToastUtils.showShortToast(baseResultBean.getMsg());
                    }
                }
            }
        });
    }


    /**
     * Uploads the file at AppConfig.headerImagePath as a single file of type "8", tagged with the
     * memorial id as a string.
     */
    public void uploadImage(long id) {
        /*---------------上传图片---------------*/
        List<UploadFileBean> uploadFiles = new ArrayList<>();
        UploadFileBean uploadFileBean = new UploadFileBean();
        uploadFileBean.setFileType("8");
        uploadFileBean.setFilePath(AppConfig.headerImagePath);
        uploadFiles.add(uploadFileBean);

        view.showLoading();
        view.showError("正在奋力上传中...");
        UploadHelper.uploadFiles(SmartToolApplication.getInstance().getApplicationContext(),
                uploadFiles, id + "").setListener(new OssUploader.UploadCallback() {
            @Override
            public void onProgress(long total, long cur) {
            }

            @Override
            public void onComplete(String flag) {
                // Loading is not hidden here; onRefresh shows it again, and its own callbacks hide
                // it.
                ToastUtils.showShortToast("上传成功");
                                /*---------------刷新数据---------------*/
                onRefresh();
            }

            @Override
            public void onError() {
                // Only failure hides loading here, and the list is not reloaded.
                view.hideLoading();
                ToastUtils.showShortToast("上传图片失败");
            }
        });
    }

    @Override
    public void onDelete(final long id) {
        this.view.showLoading();
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("id", id)
                .setAction(ApiCode.MemorialDelItem.getNo())
                .buildParams();
        LogUtils.debug("params", params);
        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult) o);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
                view.hideLoading();
            }

            public void handleResult(BaseNewResult baseResultBean) {
                view.hideLoading();
                if (baseResultBean.isSuccessful()) {
                    MemorialPresenter.this.view.showEmpty();
                    TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, null,
                            id, "", "9", new ApiSubscriber() {

                                @Override
                                public void onNext(Object o) {
                                    EventBus.getDefault().post("refresh_schedule");
                                }

                                @Override
                                public void onError(ApiException e) {

                                }
                            });
                } else {
                    // A rejected delete leaves the view as it is and shows the server message.
                    ToastUtils.showShortToast(baseResultBean.getMsg());
                }
            }
        });
    }

}
