/*
 * Pairs the birthday screen's presenter actions, loading the list and deleting one entry, with the
 * view callbacks that receive them.
 */
package com.calvovo.smarttool.ui.miniprogram.birth;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BirthdayList;

public interface BirthdayContract {
    interface Presenter {
        void loadBirthdays();


        void deleteBirthday(int position, String id);
    }

    interface View2 extends MvpView {
        void showBirthdays(BirthdayList birthdayList);

        void onDeleteSuccess(int position);

    }
}
