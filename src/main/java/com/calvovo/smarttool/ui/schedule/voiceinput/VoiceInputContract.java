/*
 * Pairs the voice-input screen with its presenter: the presenter fetches suggestion menus and
 * analyzes text, then hands each result back through the two view callbacks.
 */
package com.calvovo.smarttool.ui.schedule.voiceinput;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.OptionMenuList;
import com.calvovo.smarttool.model.SemanticAnalyzerBean;

public interface VoiceInputContract {

    interface VoiceInputView2 extends MvpView{
        //展示可选的选项数据
        void showOptionMenus(OptionMenuList optionMenuList);
        //展示语义分析结果
        void showSemanticResult(SemanticAnalyzerBean semanticAnalyzerBean);
    }

    interface VoiceInputPresenter{
        void loadOptionMenus();
        void analyzeText(String text);
    }
}
