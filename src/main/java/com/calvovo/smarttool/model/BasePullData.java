package com.calvovo.smarttool.model;

import com.necer.ncalendar.model.festival.BirthdayBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;

import java.util.List;

/**
 * 日程本基础数据
 */

public class BasePullData {
    /**
     * 日程列表：TodoData
     */
    private List<TodoData> schedulelist;
    /**
     * 代办列表：TodoData
     */
    private List<TodoData> todolist;
    /**
     * 计划列表：PlanBasicData
     */
    private List<PlanBasicData> planlist;
    /**
     * 计划状态列表：PlanStateData
     */
    private List<PlanStateData> checklist;
    /**
     * 计划详情列表：PlanExtraData
     */
    private List<PlanExtraData> detaillist;
    /**
     * 计划模板：PlanTempletData
     */
    private List<PlanTempletData> planTempletlist;
    /**
     * 银行详情：CreditCardData
     */
    private List<CreditCardData> bankinfolist;
    /**
     * 银行列表：BankBean
     */
    private List<BankBean> banklist;
    /**
     * 节日详情：FestivalDetailBean
     */
    private List<FestivalDetailBean> historylist;
    /**
     * 公共的假期配置数据：HolidayBean
     */
    private List<HolidayBean> holidaylist;
    /**
     * 公共的调休配置数据：RestdayBean
     */
    private List<RestdayBean> restdaylist;
    /**
     * 公共的生日配置数据：BirthdayBean
     */
    private List<BirthdayBean> birthlist;
    /**
     * 倒数日数据：CountdownData
     */
    private CountdownData countDown;
    /**
     * 删除的计划状态数据
     */
    private PlanStateData deletecheckdata;
    /**
     * A single PlanExtraData value, the same type as the detaillist entries and operationdata but
     * kept apart from them; it stays null until setDeleteoperationdata is called.
     */
    private PlanExtraData deleteoperationdata;
    /**
     * 银行识别信息：DiscernBankBean
     */
    private DiscernBankBean bankinfo;
    /**
     * 自定义的导出按钮
     */
    private List<ExportButtonData> exportbuttons;
    /**
     * 导出记录
     */
    private List<ExportHistoryBean> exporthistorylist;
    /**
     * 贷款账单，全量
     */
    private List<RepaymentData> bankandloanlist;
    /**
     * 贷款logo
     */
    private List<LoanLogoBean> loanlogolist;
    /**
     * 计划状态数据
     */
    private PlanStateData checkdata;
    /**
     * 计划操作数据
     */
    private PlanExtraData operationdata;
    /**
     * 日程数据
     */
    private TodoData todo;
    /**
     * app完成标识
     */
    private List<SpecialTodoState> appfinisheds;
    /**
     * Returns the stored list itself, not a copy, and null when nothing was set, so changes made
     * through the result show up in this object; every list getter below behaves the same way.
     */
    public List<TodoData> getSchedulelist() {
        return schedulelist;
    }

    /**
     * countDown is one CountdownData object rather than a list, so callers get either that object
     * or null.
     */
    public CountdownData getCountDown() {
        return countDown;
    }

    public void setCountDown(CountdownData countDown) {
        this.countDown = countDown;
    }

    /**
     * Stores the caller's list reference without copying or checking it; passing null clears the
     * field, and later edits to the passed list are seen by this object.
     */
    public void setSchedulelist(List<TodoData> schedulelist) {
        this.schedulelist = schedulelist;
    }

    public List<PlanBasicData> getPlanlist() {
        return planlist;
    }

    public void setPlanlist(List<PlanBasicData> planlist) {
        this.planlist = planlist;
    }

    /**
     * checklist holds many PlanStateData entries, while checkdata and deletecheckdata each hold a
     * single one of the same type; these accessors touch only the list.
     */
    public List<PlanStateData> getChecklist() {
        return checklist;
    }

    public void setChecklist(List<PlanStateData> checklist) {
        this.checklist = checklist;
    }

    public List<PlanExtraData> getDetaillist() {
        return detaillist;
    }

    public void setDetaillist(List<PlanExtraData> detaillist) {
        this.detaillist = detaillist;
    }

    public List<PlanTempletData> getPlanTempletlist() {
        return planTempletlist;
    }

    public void setPlanTempletlist(List<PlanTempletData> planTempletlist) {
        this.planTempletlist = planTempletlist;
    }


    public List<CreditCardData> getBankinfolist() {
        return bankinfolist;
    }

    public void setBankinfolist(List<CreditCardData> bankinfolist) {
        this.bankinfolist = bankinfolist;
    }

    public List<BankBean> getBanklist() {
        return banklist;
    }

    public void setBanklist(List<BankBean> banklist) {
        this.banklist = banklist;
    }

    public List<FestivalDetailBean> getHistorylist() {
        return historylist;
    }

    public void setHistorylist(List<FestivalDetailBean> historylist) {
        this.historylist = historylist;
    }

    /**
     * holidaylist, restdaylist and birthlist use bean types from the com.necer.ncalendar festival
     * package instead of this model package.
     */
    public List<HolidayBean> getHolidaylist() {
        return holidaylist;
    }

    public void setHolidaylist(List<HolidayBean> holidaylist) {
        this.holidaylist = holidaylist;
    }

    public List<RestdayBean> getRestdaylist() {
        return restdaylist;
    }

    public void setRestdaylist(List<RestdayBean> restdaylist) {
        this.restdaylist = restdaylist;
    }

    public List<BirthdayBean> getBirthlist() {
        return birthlist;
    }

    public void setBirthlist(List<BirthdayBean> birthlist) {
        this.birthlist = birthlist;
    }

    /**
     * deletecheckdata is independent of checklist, so setting it does not remove anything from the
     * list.
     */
    public PlanStateData getDeletecheckdata() {
        return deletecheckdata;
    }

    public void setDeletecheckdata(PlanStateData deletecheckdata) {
        this.deletecheckdata = deletecheckdata;
    }

    public PlanExtraData getDeleteoperationdata() {
        return deleteoperationdata;
    }

    public void setDeleteoperationdata(PlanExtraData deleteoperationdata) {
        this.deleteoperationdata = deleteoperationdata;
    }

    public DiscernBankBean getBankinfo() {
        return bankinfo;
    }

    public void setBankinfo(DiscernBankBean bankinfo) {
        this.bankinfo = bankinfo;
    }

    public List<TodoData> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<TodoData> todolist) {
        this.todolist = todolist;
    }

    public List<ExportButtonData> getExportbuttons() {
        return exportbuttons;
    }

    public void setExportbuttons(List<ExportButtonData> exportbuttons) {
        this.exportbuttons = exportbuttons;
    }

    public List<ExportHistoryBean> getExporthistorylist() {
        return exporthistorylist;
    }

    public void setExporthistorylist(List<ExportHistoryBean> exporthistorylist) {
        this.exporthistorylist = exporthistorylist;
    }

    /**
     * bankandloanlist is a separate list from bankinfolist and holds RepaymentData rather than
     * CreditCardData.
     */
    public List<RepaymentData> getBankandloanlist() {
        return bankandloanlist;
    }

    public void setBankandloanlist(List<RepaymentData> bankandloanlist) {
        this.bankandloanlist = bankandloanlist;
    }

    public List<LoanLogoBean> getLoanlogolist() {
        return loanlogolist;
    }

    public void setLoanlogolist(List<LoanLogoBean> loanlogolist) {
        this.loanlogolist = loanlogolist;
    }

    public PlanStateData getCheckdata() {
        return checkdata;
    }

    public void setCheckdata(PlanStateData checkdata) {
        this.checkdata = checkdata;
    }

    public PlanExtraData getOperationdata() {
        return operationdata;
    }

    public void setOperationdata(PlanExtraData operationdata) {
        this.operationdata = operationdata;
    }

    public TodoData getTodo() {
        return todo;
    }

    public void setTodo(TodoData todo) {
        this.todo = todo;
    }

    /**
     * appfinisheds holds SpecialTodoState entries and, like every other field, is changed by no
     * member of this class except its own setter.
     */
    public List<SpecialTodoState> getAppfinisheds() {
        return appfinisheds;
    }

    public void setAppfinisheds(List<SpecialTodoState> appfinisheds) {
        this.appfinisheds = appfinisheds;
    }

    /**
     * Builds a debug string by concatenating each field, which calls toString on every list and so
     * on each element; null fields print as null.
     */
    @Override
    public String toString() {
        return "BasePullData{" +
                "schedulelist=" + schedulelist +
                ", todolist=" + todolist +
                ", planlist=" + planlist +
                ", checklist=" + checklist +
                ", detaillist=" + detaillist +
                ", planTempletlist=" + planTempletlist +
                ", bankinfolist=" + bankinfolist +
                ", banklist=" + banklist +
                ", historylist=" + historylist +
                ", holidaylist=" + holidaylist +
                ", restdaylist=" + restdaylist +
                ", birthlist=" + birthlist +
                ", countDown=" + countDown +
                ", deletecheckdata=" + deletecheckdata +
                ", deleteoperationdata=" + deleteoperationdata +
                ", bankinfo=" + bankinfo +
                ", exportbuttons=" + exportbuttons +
                '}';
    }
}
