/*
 * Fetches suggestion menus and semantic analysis results through the login network client and
 * forwards successful results to the view. Each request builds a parameter map from an ApiCode
 * action number, then subscribes with an ApiSubscriber whose onNext casts the payload to
 * BaseResult.
 */
package com.calvovo.smarttool.ui.schedule.voiceinput;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.OptionMenuList;
import com.calvovo.smarttool.model.SemanticAnalyzerBean;

import java.util.HashMap;
import java.util.Map;

public class VoiceInputSchedulePresenter extends BasePresenter<VoiceInputContract.VoiceInputView2> implements VoiceInputContract.VoiceInputPresenter {
    public VoiceInputSchedulePresenter(VoiceInputContract.VoiceInputView2 view) {
        super(view);
    }

    @Override
    public void loadOptionMenus() {
        Map<String,String> params= ReportRequestBuilder.create().setAction(ApiCode.OptionMenuNewInterface.getNo()).buildParams();
        // Errors are ignored here, so a failed menu request leaves both suggestion panels as they
        // were.
        SmartToolApplication.getLoginNetClient().fetchOptionMenuList(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleOptionMenus((BaseResult) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }

            public void handleOptionMenus(BaseResult<OptionMenuList> result){
                // getProxyView is checked for null before delivering, so a response that arrives
                // with no view attached is dropped.
                if (getProxyView()!=null&& result.isSuccessful()){
                    getProxyView().showOptionMenus(result.getResult());
                }
            }
        });

    }

    @Override
    public void analyzeText(String text) {
        getProxyView().showLoading();
        // The text is wrapped as a JSON object with a single text key and sent as the request
        // content alongside the SemanticAnalyzer code.
        HashMap map=new HashMap();
        map.put("text",text);
        String content = JsonUtils.getInstance().getConverter().toJson(map);
        Map<String,String> params= RequestParams.buildParams(ApiCode.SemanticAnalyzer.getNo(),content,null,null);
        SmartToolApplication.getLoginNetClient().analyzeSemantics(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleSemanticResult((BaseResult) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                getProxyView().hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleSemanticResult(BaseResult<SemanticAnalyzerBean> result){
                // Loading is hidden on both success and error; a successful response with a null
                // result hides it but shows nothing.
                getProxyView().hideLoading();
                if (result.isSuccessful()&& result.getResult()!=null){
                    getProxyView().showSemanticResult(result.getResult());
                }

            }
        });
    }
}
