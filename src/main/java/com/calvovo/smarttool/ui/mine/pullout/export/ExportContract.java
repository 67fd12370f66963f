/*
 * Pairs the export screen's view callbacks with the presenter actions that feed them: reading the
 * stored email, loading the available export types, loading a date list per type tag, checking
 * whether a chosen range has data, and confirming the export. ExportPresenter implements Presenter
 * and answers each action through View2, passing the list position and tag back so the view can
 * match each reply to its row.
 */
package com.calvovo.smarttool.ui.mine.pullout.export;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.ExportButtonData;
import com.calvovo.smarttool.model.ExportDateBean;
import com.calvovo.smarttool.model.ExportPickerBean;

import java.util.List;

public interface ExportContract {
    interface View2 extends MvpView {
        void showRecordsText();

        void showContent();

        void showEmpty();

        void showLoadError();

        void showConfirmError();

        void showError(String msg);

        void showEmail(String email);

        void showExportButtons(List<ExportButtonData> list);

        /**
         * hasData is the server's string value, passed on without parsing.
         */
        void showHasData(int position, String tag, ExportPickerBean date, String hasData);

        void showDateList(int position, ExportDateBean dateList, ExportPickerBean pickerDate);

        void showDateOptions(int position, ExportDateBean dateList, ExportPickerBean pickerDate);

        void showDateDetail(int position, ExportDateBean dateList, ExportPickerBean pickerDate);

        void showExportDetail(int position, ExportDateBean dateList, ExportPickerBean pickerDate);

        void showExportSuccess(String failTypes);
    }

    interface Presenter {
        void loadEmail();

        void loadExportButtons();

        void loadDateList(int position, String tag);

        void checkHasData(int position, String tag,  ExportPickerBean date);

        void confirmExport();
    }
}
