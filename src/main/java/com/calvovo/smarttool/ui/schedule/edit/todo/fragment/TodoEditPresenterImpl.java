package com.calvovo.smarttool.ui.schedule.edit.todo.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.edit.todo.fragment.TodoEditContract.TodoEditPresenter;
import com.calvovo.smarttool.ui.schedule.edit.todo.fragment.TodoEditContract.TodoEditView;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.utils.TextHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

public class TodoEditPresenterImpl extends BasePresenter<TodoEditView>
    implements TodoEditPresenter {

  /**
   * saveTodo takes the close-and-refresh path only when the page is null; a non-null value falls
   * into the empty default branch.
   */
  public enum EditPage {
    PAGE_AHEADTYPE, PAGE_PLAN, PAGE_LOCATION, PAGE_PICTURE, PAGE_FOCUS
  }

  /**
   * Set by loadFromArguments and replaced once the id is resolved; every other method dereferences
   * it, so loading must run first.
   */
  public TodoUnitData todoUnit;
  public List<TodoUnitData> subTasks = new ArrayList<>();
  /**
   * Receives subtasks only after a successful remote delete, with the parent id set to 0 and
   * delstate set to -1.
   */
  public List<TodoUnitData> deletedSubTasks = new ArrayList<>();

  public TodoEditPresenterImpl(TodoEditView rootView) {
    super(rootView);
  }

  @Override public void loadFromArguments(Bundle arguments) {
    // A missing entry under this key shows an error and closes the page with the refresh flag set.
    todoUnit = (TodoUnitData) arguments.getSerializable("schedule_bean");
    if (todoUnit == null) {
      getProxyView().showMessage("数据异常, 请重新选择数据点击~");
      getProxyView().finishPage(true);
    } else if (todoUnit.getId() <= 0) {
      TodoData todoData =
          TodoPlanRepository.getInstance().getTodoByLocalId(todoUnit.getTodoData().getLocalid());
      // 保证id
      todoUnit.setId(todoData.getId());
      // For a "p0" parent, each child is looked up by its local id to copy its stored id, and is
      // re-pointed at the parent's resolved id.
      if ("p0".equals(todoData.getTodotype())) {
        List<TodoData> sonList = new ArrayList<>();
        for (TodoData sub : todoUnit.getTodoData().getSonlist()) {
          TodoData subTodo =
              TodoPlanRepository.getInstance().getTodoByLocalId(sub.getLocalid());
          sub.setId(subTodo.getId());
          sub.setParenttodoid(todoData.getId());
          sonList.add(sub);
        }
        todoData.setSonlist(sonList);
      }

      if (todoData.getId() > 0) {
        todoUnit = new TodoUnitData(todoData);
        loadTodoDetails();
      } else {
        getProxyView().showLoading();
        TimeSequenceDatabase.getTodoManager()
            .updateTodoRemote(todoUnit.getTodoData(),
                new ApiSubscriber() {
                  @Override public void onNext(Object result) {
                    onTodoSaved((TodoData) result);
                  }

                  @Override public void onError(NetErrors.ApiException e) {
                    getProxyView().hideLoading();
                    getProxyView().showMessage(e.getMessage());
                    getProxyView().finishPage(true);
                  }

                  public void onTodoSaved(TodoData data) {
                    getProxyView().hideLoading();
                    todoUnit = new TodoUnitData(data);
                    loadTodoDetails();
                  }
                });
      }
    } else {
      loadTodoDetails();
    }
  }

  @Override public void loadTodoDetails() {
    SmartToolApplication.getInstance().prepare();
    // Content is hidden first and then each field is pushed in turn.
    getProxyView().setContentVisibility(View.GONE);
    //$ update short title
    getProxyView().showTitle(todoUnit.getShorttitle());
    //$ update time
    getProxyView().showTimeInfo(todoUnit.getTodotype(), todoUnit.getTodosubtype(), todoUnit.getTodotime(),
        todoUnit.getSpectodotag());
    //$ update classify state
    getProxyView().showClassify(todoUnit.getTodoclassifyid());
    //$ update importance
    getProxyView().showImportance(todoUnit.getImportance());
    //$ update location
    getProxyView().showAddress(todoUnit.getAddress());
    //$ update remark
    getProxyView().showRemark(todoUnit.getRemark());
    //$ update subtasks
    subTasks.clear();
    // Clearing first keeps repeated loads from duplicating rows; the list shares its element
    // objects with the son list.
    subTasks.addAll(todoUnit.getSonlist());
    getProxyView().showSubtasks(subTasks, false);
    //$ update pictures
    if (!TextUtils.isEmpty(todoUnit.getPicinfo())) {
      // picinfo holds a JSON array of strings. For example, a two-element array adds both paths to
      // picInfos and sets picNum to 2.
      Type typeToken = new TypeToken<List<String>>() {
      }.getType();
      String json = todoUnit.getPicinfo();
      List<String> picInfos = JsonUtils.getInstance().getParser().fromJson(json, typeToken);
      if (picInfos != null && picInfos.size() > 0) {
        todoUnit.getPicInfos().addAll(picInfos);
        todoUnit.setPicNum(picInfos.size());
      }
    }
    getProxyView().showPictures(todoUnit.getPicInfos());
    //$ update ahead types
    if (!TextUtils.isEmpty(todoUnit.getAheadtype())) {
      String json = todoUnit.getAheadtype();
      Type typeToken = new TypeToken<List<AheadTypeData>>() {
      }.getType();
      List<AheadTypeData> aheadTypes =
          JsonUtils.getInstance().getParser().fromJson(json, typeToken);
      // Rebuilds the reminder list from JSON. An "n" entry replaces everything and stops the scan,
      // "0" entries are dropped, and the rest are kept in order. For example, ["10","0","60"]
      // becomes [10,60], while ["10","n","60"] becomes [n].
      todoUnit.getAheadlist().clear();
      for (int x = 0; x < aheadTypes.size(); x++) {
        AheadTypeData type = aheadTypes.get(x);
        if ("n".equals(type.getAheadtype())) {
          todoUnit.getAheadlist().clear();
          todoUnit.getAheadlist().add(type);
          break;
        } else if ("0".equals(type.getAheadtype())) {
          // "0" entries are skipped
        } else {
          todoUnit.getAheadlist().add(type);
        }
      }

      // Writes the filtered list back to aheadtype so the stored JSON matches the list the view
      // shows.
      json = JsonUtils.getInstance().toJsonString(todoUnit.getAheadlist());
      todoUnit.setAheadtype(json);
    }
    //$ update task folder view
    if ("p0".equals(todoUnit.getTodotype())
        || "p1".equals(todoUnit.getTodotype())) {
      if ("s".equals(todoUnit.getTodosubtype())) {
        getProxyView().setTaskFolderVisibility(View.GONE, null);
        getProxyView().setAheadVisibility(View.VISIBLE, buildAheadText());
      } else if ("t".equals(todoUnit.getTodosubtype())) {
        getProxyView().setTaskFolderVisibility(View.VISIBLE, todoUnit.getTaskfoldername());
        getProxyView().setAheadVisibility(View.GONE, null);
      } else {
        getProxyView().setTaskFolderVisibility(View.GONE, null);
        getProxyView().setAheadVisibility(View.GONE, null);
      }
    } else if ("s".equals(todoUnit.getTodotype())) {
      // ahead type view
      getProxyView().setTaskFolderVisibility(View.GONE, null);
      getProxyView().setAheadVisibility(View.VISIBLE, buildAheadText());
    } else if ("t".equals(todoUnit.getTodotype())) {
      // folder view
      getProxyView().setTaskFolderVisibility(View.VISIBLE, todoUnit.getTaskfoldername());
      getProxyView().setAheadVisibility(View.GONE, null);
    } else {
      getProxyView().setTaskFolderVisibility(View.GONE, null);
      getProxyView().setAheadVisibility(View.GONE, null);
    }
  }

  @Override public void setTitle(String newTitle) {
    // An empty title is rejected with a message and an unchanged title is a no-op, so the view is
    // redrawn only on a real change.
    if (TextUtils.isEmpty(newTitle)) {
      getProxyView().showMessage("标题不能设置为空哦~");
      return;
    } else if (newTitle.equals(todoUnit.getShorttitle())) {
      return;
    }
    todoUnit.setShorttitle(newTitle);
    getProxyView().showTitle(todoUnit.getShorttitle());
  }

  @Override public void switchTimeMode(boolean withSubtasks, long todoTime) {
    if (withSubtasks) {
      if ("s".equals(todoUnit.getTodotype())) {
        todoUnit.setTodotime(todoTime);
        todoUnit.setTodotype("t");
        todoUnit.setTodosubtype("t");
        todoUnit.setTaskfolderid(-1);
        todoUnit.setTaskfoldername(AddManifestActivity.DEFAULT_FOLDER_NAME);
        // default ahead type
        todoUnit.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
        // set folder view
        getProxyView().setTaskFolderVisibility(View.VISIBLE, todoUnit.getTaskfoldername());
        // The reminder text is built even though the row is hidden, so it is ready if the row is
        // shown again.
        getProxyView().setAheadVisibility(View.GONE, buildAheadText());
      } else if ("p0".equals(todoUnit.getTodotype()) && "s"
          .equals(todoUnit.getTodosubtype())) {
        todoUnit.setTodotime(todoTime);
        todoUnit.setTodotype("p0");
        todoUnit.setTodosubtype("t");
        todoUnit.setTaskfolderid(-1);
        todoUnit.setTaskfoldername(AddManifestActivity.DEFAULT_FOLDER_NAME);
        // default ahead type
        todoUnit.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
        // set folder view
        getProxyView().setTaskFolderVisibility(View.VISIBLE, todoUnit.getTaskfoldername());
        getProxyView().setAheadVisibility(View.GONE, buildAheadText());
      }
    } else {
      if ("s".equals(todoUnit.getTodotype())) {
        //$ normal date mode
        todoUnit.setTodotime(todoTime);
      } else if ("t".equals(todoUnit.getTodotype())) {
        //$ change date mode
        todoUnit.setTodotime(todoTime);
        todoUnit.setTodotype("s");
        todoUnit.setTodosubtype("s");
        // default ahead type
        todoUnit.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
        // set folder view
        getProxyView().setTaskFolderVisibility(View.GONE, "默认清单");
        getProxyView().setAheadVisibility(View.VISIBLE, buildAheadText());
      } else if ("p0".equals(todoUnit.getTodotype())) {
        //$ day todo with subtasks mode -> change date mode
        if ("t".equals(todoUnit.getTodosubtype())) {
          // The parent's short title and the chosen time seed the new child. If addSubtask refuses
          // because a child has an empty title, nothing changes here.
          addSubtask(todoUnit.getShorttitle(), todoTime);
        } else {
          todoUnit.setTodotime(todoTime);
        }
      }
    }
    getProxyView().showTimeInfo(todoUnit.getTodotype(), todoUnit.getTodosubtype(),
        todoUnit.getTodotime(), todoUnit.getSpectodotag());
  }

  @Override public void setClassifyId(int classifyId) {
    // Only the parent changes here; existing children keep their classify id, and only subtasks
    // added later copy the new value in addSubtask.
    todoUnit.setTodoclassifyid(classifyId);
    getProxyView().showClassifyState(false, classifyId);
    getProxyView().showClassify(classifyId);
    getProxyView().refreshHeader();
    // refresh subtasks
    getProxyView().showSubtasks(subTasks, false);
  }

  @Override public void setImportance(int importance) {
    // As with classify, existing children keep their importance and only later subtasks copy it.
    todoUnit.setImportance(importance);
    getProxyView().setImportanceEnabled(false);
    getProxyView().showImportance(importance);
    getProxyView().refreshHeader();
    // refresh subtasks
    getProxyView().showSubtasks(subTasks, false);
  }

  @Override public void setLocation(ScheduleLocationBean locationBean) {
    // A null bean means the location was removed: address, lat and lng are all set to empty
    // strings, and the coordinates are otherwise stored as strings.
    if (locationBean == null) {
      // delete action
      todoUnit.setAddress("");
      todoUnit.setLat("");
      todoUnit.setLng("");
    } else {
      todoUnit.setAddress(locationBean.getAddressDetail());
      todoUnit.setLat(String.valueOf(locationBean.getLatitude()));
      todoUnit.setLng(String.valueOf(locationBean.getLongitude()));
    }
    getProxyView().showAddress(todoUnit.getAddress());
  }

  @Override public void setPictures(List<String> pictures) {
    if (pictures != null && pictures.size() > 0) {
      String json = JsonUtils.getInstance().getParser().toJson(pictures);
      todoUnit.setPicinfo(json);
      todoUnit.getPicInfos().clear();
      todoUnit.getPicInfos().addAll(pictures);
      todoUnit.getTodoData().getPicInfos().clear();
      todoUnit.getTodoData().getPicInfos().addAll(pictures);
      todoUnit.setPicNum(pictures.size());
    } else {
      // delete action
      todoUnit.setPicinfo("[]");
      todoUnit.getPicInfos().clear();
      todoUnit.getTodoData().getPicInfos().clear();
      todoUnit.setPicNum(0);
    }
  }

  @Override public void setRemark(String remark) {
    // Stored as given, with no check and no view refresh.
    todoUnit.setRemark(remark);
  }

  @Override public void addSubtask(String initTitle, long initTime) {
    // Adding is refused while any existing subtask has an empty title or short title, so at most
    // one blank row can exist at a time.
    if (subTasks != null && subTasks.size() > 0) {
      for (TodoUnitData sonTodo : subTasks) {
        if (TextUtils.isEmpty(sonTodo.getTitle()) || TextUtils.isEmpty(
            sonTodo.getShorttitle())) {
          getProxyView().showMessage("有一条子任务的名称为空哦~请填写之后再添加~");
          return;
        }
      }
    }
    TodoData sonTodo = new TodoData();
    // The same new local id serves as both id and localid of the child.
    int fixId = PlanTodoUtils.newLocalId();
    sonTodo.setId(fixId);
    sonTodo.setLocalid(fixId);
    sonTodo.setParenttodoid(todoUnit.getId());
    sonTodo.setTodoclassifyid(todoUnit.getTodoclassifyid());
    sonTodo.setImportance(todoUnit.getImportance());
    sonTodo.setTitle(TextUtils.isEmpty(initTitle) ? "" : initTitle);
    sonTodo.setShorttitle(TextUtils.isEmpty(initTitle) ? "" : initTitle);
    sonTodo.setTodotime(initTime == -1 ? 0 : initTime);
    sonTodo.setTodotype("p1");
    sonTodo.setTodosubtype(initTime == -1 ? "t" : "s");
    todoUnit.setSpectodotag(initTime == -1 ? 0 : 1);
    sonTodo.setSpectodotag(initTime == -1 ? 0 : 1);
    sonTodo.setAheadtype(todoUnit.getAheadtype());
    sonTodo.setDelstate(1);

    sonTodo.setStarttime(todoUnit.getStarttime());
    sonTodo.setEndtime(todoUnit.getEndtime());
    // The sort value is the 1-based position after appending; with two existing subtasks the new
    // one gets 3.
    sonTodo.setTodosort(subTasks.size() + 1);

    TodoUnitData sonTodoUnit = new TodoUnitData(sonTodo);
    // The same object goes into both the son list and subTasks, so later edits through either list
    // reach it.
    todoUnit.getSonlist().add(sonTodoUnit);

    subTasks.add(sonTodoUnit);
    getProxyView().showSubtasks(subTasks, true);
    getProxyView().showTimeInfo(todoUnit.getTodotype(), todoUnit.getTodosubtype(), todoUnit.getTodotime(),
        todoUnit.getSpectodotag());
  }

  @Override public void setSubtaskTitle(int position, String newTitle) {
    // Out-of-range positions are ignored without a message, as in the other index-based methods.
    if (position < 0 || position >= subTasks.size()) return;
    TodoUnitData sonTodo = subTasks.get(position);
    sonTodo.setTitle(newTitle);
    sonTodo.setShorttitle(newTitle);
    getProxyView().showSubtasks(subTasks, false);
  }

  @Override public void setSubtaskTime(int position, long time) {
    if (position < 0 || position >= subTasks.size()) return;
    TodoUnitData sonTodo = subTasks.get(position);
    // Giving a time forces subtype "s" but leaves the spec tag as it was.
    sonTodo.setTodosubtype("s");
    sonTodo.setTodotime(time);
    getProxyView().showSubtasks(subTasks, false);
  }

  @Override public void toggleSubtaskFinished(int position) {
    if (position < 0 || position >= subTasks.size()) return;
    TodoUnitData sonTodo = subTasks.get(position);
    // Only states 0 and 1 are toggled. Finishing stamps the current time truncated to the minute,
    // and unfinishing resets the time to 0.
    if (1 == sonTodo.getFinishstate()) {
      sonTodo.setFinishstate(0);
      sonTodo.setFinishtime(0);
    } else if (sonTodo.getFinishstate() == 0) {
      sonTodo.setFinishstate(1);
      sonTodo.setFinishtime(DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0).getMillis());
    }
    getProxyView().showSubtasks(subTasks, false);
  }

  @Override public void onEmptyAction() {
  }

  @Override public void cleanSubtasks() {
    // 仅保存有标题的子任务
    for (int x = 0; x < todoUnit.getSonlist().size(); x++) {
      TodoUnitData sonTodo = todoUnit.getSonlist().get(x);
      if (TextUtils.isEmpty(sonTodo.getTitle()) || TextUtils.isEmpty(
          sonTodo.getShorttitle())) {
        todoUnit.getSonlist().remove(x);
        x--;
      }
    }
    // Any child with delstate 1 makes the parent "p0". If every child was deleted, or none is left
    // on a "p0", the type falls back to the subtype; for example, "p0"/"t" with no children
    // becomes "t".
    if (todoUnit.getSonlist().size() > 0) {
      boolean hasUnDeleteTodo = false;
      for (TodoUnitData son : todoUnit.getSonlist()) {
        if (son.getDelstate() == 1) {
          hasUnDeleteTodo = true;
          break;
        }
      }
      if (hasUnDeleteTodo) {
        todoUnit.setTodotype("p0");
      } else {
        todoUnit.setTodotype(todoUnit.getTodosubtype());
      }
    } else {
      if ("p0".equals(todoUnit.getTodotype())) {
        todoUnit.setTodotype(todoUnit.getTodosubtype());
      }
    }
    // A "p0" parent counts as finished only when no live child (delstate 1) is unfinished; then it
    // gets a minute-truncated finish time, otherwise state 0 and time 0.
    if ("p0".equals(todoUnit.getTodotype())) {
      // 需要设置主任务完成状态
      if (todoUnit.getSonlist() != null && todoUnit.getSonlist().size() > 0) {
        if (!"p0".equals(todoUnit.getTodotype())) {
          todoUnit.setTodotype("p0");
        }
        boolean hasUnfinishedTodo = false;
        for (TodoUnitData son : todoUnit.getSonlist()) {
          if (son.getFinishstate() == 0 && 1
              == son.getDelstate()) {
            hasUnfinishedTodo = true;
            break;
          }
        }
        if (!hasUnfinishedTodo) {
          todoUnit.setFinishstate(1);
          todoUnit.setFinishtime(DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0).getMillis());
        } else {
          todoUnit.setFinishstate(0);
          todoUnit.setFinishtime(0);
        }
      }
    }
    todoUnit.resetOriginDataSonlist(todoUnit.getSonlist());
  }

  @Override public void deleteTodo() {
    // On success the page closes with the refresh flag set; on failure only a toast is shown and
    // editing continues.
    TimeSequenceDatabase.getTodoManager()
        .deleteTodo(todoUnit.getTodoData(), new ApiSubscriber() {
          @Override public void onNext(Object result) {
            onDeleted((BaseNewResult) result);
          }

          @Override public void onError(NetErrors.ApiException e) {
            ToastUtils.showShortToastIfContextSet("删除失败,请稍后重试!");
          }

          public void onDeleted(BaseNewResult result) {
            getProxyView().finishPage(true);
          }
        });
  }

  /**
   * The server delete comes first; the local lists and the parent's spec tag change only in the
   * success callback.
   */
  @Override public void deleteSubtask(int position) {
    if (position < 0 || position >= subTasks.size()) return;
    TodoUnitData sonTodo = subTasks.get(position);
    TimeSequenceDatabase.getTodoManager().deleteTodo(sonTodo.getTodoData(), new ApiSubscriber() {

      @Override public void onNext(Object result) {
        onSubtaskDeleted((BaseNewResult) result);
      }

      @Override public void onError(NetErrors.ApiException e) {
        ToastUtils.showShortToastIfContextSet("删除失败, 请稍后重试!");
      }

      public void onSubtaskDeleted(BaseNewResult result) {
        sonTodo.setParenttodoid(0);
        sonTodo.setDelstate(-1);
        // reset special state for delete
        if (1 == sonTodo.getSpectodotag()) {
          todoUnit.setSpectodotag(0);
        }
        deletedSubTasks.add(sonTodo);
        subTasks.remove(position);
        getProxyView().showSubtasks(subTasks, false);
        getProxyView().showTimeInfo(todoUnit.getTodotype(), todoUnit.getTodosubtype(),
            todoUnit.getTodotime(), todoUnit.getSpectodotag());
      }
    });
  }

  @Override public void createTaskFolder(String folderName, String logo) {
    // Loading is hidden on both the error path and the success path.
    getProxyView().showLoading();
    // 请求参数
    Map<String, String> params = ReportRequestBuilder.create()
        .putParam("foldername", folderName)
        .putParam("logo", logo)
        .setAction(ApiCode.UnFirmAddOrModified.getNo())
        .buildParams();
    SmartToolApplication.getLoginNetClient()
        .addUnConfirmFolder(params)
        .subscribe(new ApiSubscriber() {
          @Override public void onNext(Object result) {
            onFolderCreated((BaseNewResult<UnConfirmFolderAddBean>) result);
          }

          @Override public void onError(NetErrors.ApiException e) {
            ToastUtils.showShortToast(e.getMessage());
            getProxyView().hideLoading();
          }

          public void onFolderCreated(BaseNewResult<UnConfirmFolderAddBean> data) {
            getProxyView().hideLoading();
            // Any missing level of the nested result leaves the folder unchanged, showing the
            // server message when the wrapper itself is present.
            if (data == null || data.getData() == null || data.getData()
                .getResult() == null
                || data.getData().getResult().getTaskFolder() == null) {
              if (data != null) {
                ToastUtils.showShortToast(data.getMsg());
              }
            } else {
              UnConfirmFolderListBean folderBean =
                  data.getData().getResult().getTaskFolder();
              todoUnit.setTaskfolderid(folderBean.getId());
              todoUnit.setTaskfoldername(folderBean.getFoldername());
              todoUnit.setTaskfolderlogo(folderBean.getLogo());
              getProxyView().setTaskFolderVisibility(View.VISIBLE, todoUnit.getTaskfoldername());
              getProxyView().showFolderId(false, todoUnit.getTaskfolderid());
              getProxyView().setFolderEditing(false);
            }
          }
        });
  }

  @Override public void setTaskFolder(long folderId, String folderName, String folderLogo) {
    // Sets the folder locally only; nothing is sent until saveTodo.
    todoUnit.setTaskfolderid(folderId);
    todoUnit.setTaskfoldername(folderName);
    todoUnit.setTaskfolderlogo(folderLogo);
    //$ update task folder view
    getProxyView().setTaskFolderVisibility(View.VISIBLE, folderName);
  }

  @Override public void setAheadTypes(String json, ArrayList<AheadTypeData> types) {
    todoUnit.setAheadtype(json);
    todoUnit.getAheadlist().clear();
    todoUnit.getTodoData().getAheadlist().clear();
    if (types != null) {
      todoUnit.getAheadlist().addAll(types);
      todoUnit.getTodoData().getAheadlist().addAll(types);
    }
    if (!TextUtils.isEmpty(json)) {
      Type typeToken = new TypeToken<List<AheadTypeData>>() {
      }.getType();
      List<AheadTypeData> listTypes =
          JsonUtils.getInstance().getParser().fromJson(json, typeToken);
      if (listTypes != null && listTypes.size() > 0) {
        todoUnit.getAheadlist().clear();
        todoUnit.getAheadlist().addAll(listTypes);
      }
    }
    todoUnit.setAheadttypeStr(buildAheadText());
    getProxyView().setAheadVisibility(View.VISIBLE, todoUnit.getAheadttypeStr());
  }

  public void saveTodo(EditPage page) {
    TodoData todo = todoUnit.getTodoData();
    getProxyView().showLoading();
    TimeSequenceDatabase.getTodoManager()
        .updateTodoRemote(todo,
            new ApiSubscriber() {
              @Override public void onNext(Object result) {
                onSaveSuccess((TodoData) result);
              }

              @Override public void onError(NetErrors.ApiException e) {
                getProxyView().hideLoading();
                ToastUtils.showShortToastIfContextSet(e.getMessage());
              }

              public void onSaveSuccess(TodoData result) {
                if (page == null) {
                  getProxyView().hideLoading();
                  getProxyView().onClose();
                  EventBus.getDefault().post("refresh_schedule");
                  EventActionBean eventBean = new EventActionBean(
                      "refresh_schedule_with_extra");
                  eventBean.setAction_data("refresh_data",
                      new TodoUnitData(result));
                  EventBus.getDefault().post(eventBean);
                  //$ app widget refresh
                  Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                  // The explicit component makes the broadcast go only to the ScheduleAppWidget
                  // receiver.
                  intent.setComponent(new ComponentName(
                      SmartToolApplication.getInstance().getApplicationContext(),
                      ScheduleAppWidget.class));
                  SmartToolApplication.getInstance().sendBroadcast(intent);
                } else {
                  switch (page) {
                    default:
                      break;
                  }
                }
              }
            });
  }

  /**
   * Starts from the on-time label and appends one part per entry. A value of -1 with a positive
   * aheadtime becomes a formatted date, 0 is skipped, values under 60 become minutes, 1440 and
   * above become whole days, and the rest become whole hours. For example, [10, 90, 2880] gives 10
   * minutes, 1 hour and 2 days ahead. Any non-numeric type replaces the whole text with the
   * no-reminder label.
   */
  public String buildAheadText() {
    StringBuffer aheadText = new StringBuffer();
    if (todoUnit.getAheadlist() == null || todoUnit.getAheadlist().size() <= 0) {
      return aheadText.append("准时提醒").toString();
    }
    aheadText.append("准时提醒").append(", ");
    for (AheadTypeData aheadTypeData : todoUnit.getAheadlist()) {
      if (StringUtils.isNumeric(aheadTypeData.getAheadtype())) {
        int ahead = TextHelper.parseIntOrZero(aheadTypeData.getAheadtype());
        if (ahead == -1 && aheadTypeData.getAheadtime() > 0) {
          aheadText.append(new DateTime(aheadTypeData.getAheadtime()).toString("MM月dd日 HH:mm"))
              .append(", ");
          continue;
        }
        if (ahead == 0) continue;
        aheadText.append("提前");
        if (ahead < 60) {
          aheadText.append(ahead).append("分钟").append(", ");
        } else if (ahead >= 1440) {
          aheadText.append(ahead / 1440).append("天").append(", ");
        } else {
          aheadText.append(ahead / 60).append("小时").append(", ");
        }
      } else {
        return aheadText.delete(0, aheadText.length()).append("不提醒").toString();
      }
    }
    // The on-time label is always followed by ", ", so at least two characters exist to trim. A
    // list of only "0" entries trims back to the bare label.
    return aheadText.delete(aheadText.length() - 2, aheadText.length()).toString();
  }
}
