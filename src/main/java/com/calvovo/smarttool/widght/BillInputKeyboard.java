/*
 * Provides a bill-entry keypad that edits an amount expression of at most two operands joined by
 * one + or -, plus an income/expense toggle, a date label and a purpose field. onClick maps the
 * pressed view to a key constant, applyKey turns the current expression and that key into the next
 * one, and the result is written to amountText and reported to the listener. Writing amountText
 * runs its TextWatcher, which sets isFormula and the finish label. The finish key evaluates or
 * parses the expression into resultAmount, which getEquResult returns as a positive number.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.DateUtils;
import org.joda.time.DateTime;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class BillInputKeyboard extends FrameLayout implements View.OnClickListener {
    public static final String KEY_0 = "0";
    public static final String KEY_1 = "1";
    public static final String KEY_2 = "2";
    public static final String KEY_3 = "3";
    public static final String KEY_4 = "4";
    public static final String KEY_5 = "5";
    public static final String KEY_6 = "6";
    public static final String KEY_7 = "7";
    public static final String KEY_8 = "8";
    public static final String KEY_9 = "9";
    public static final String KEY_DECIMAL = ".";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATE = "date";
    public static final String KEY_ADD = "+";
    public static final String KEY_SUBTRACT = "-";
    public static final String KEY_DELETE = "delate";
    public static final String KEY_FINISH = "finish";
    private TextView keyZero,
            keyOne,
            keyTwo,
            keyThree,
            keyFour,
            keyFive,
            keySix,
            keySeven,
            keyEight,
            keyNine;
    private TextView typeText, dateText, additionKey, subtractionKey, decimalKey, finishKey;
    private ImageView deleteButton;
    private EditText purposeInput;
    private TextView amountText;
    private LinearLayout addContainer;

    /**
     * key is one of the KEY_ constants, amount is the expression now shown, and canSubmit is the
     * current submitPending value.
     */
    public interface KeyboardEventListener {
        void onKeyInput(String key, String amount, boolean canSubmit);
    }

    private KeyboardEventListener keyboardListener;
    /**
     * "-1" means no key pressed yet; onClick overwrites it before each applyKey call for every
     * view bound in bindListeners.
     */
    private String lastKey = "-1";
    /**
     * Placeholder amount. appendOperand and deleteLastChar compare against it, so the first digit
     * replaces it instead of being appended to it.
     */
    private String defaultAmount = "0.00";
    private boolean submitPending = true; // false 待计算result为最终值；true:不需计算result为最终值
    private String expression = defaultAmount; //编辑中的表达式
    private String resultAmount = defaultAmount; //结果值
    /**
     * Starts at midnight of the current day; setSelectDateTime and reset change it.
     */
    private DateTime selectedDateTime = DateTime.now().withTimeAtStartOfDay();
    /**
     * "-" means expense and "+" means income; only the type key and reset change it.
     */
    private String paymentType = KEY_SUBTRACT;
    /**
     * Set only by the amountText TextWatcher, so it describes the text last written to amountText.
     */
    private boolean isFormula = false; // 表达式输入

    public BillInputKeyboard(Context context) {
        this(context, null);
    }


    public BillInputKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillInputKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        bindListeners();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_bill_input_keyboard, this);
        addContainer = (LinearLayout) findViewById(R.id.ll_add_container);
        purposeInput = (EditText) findViewById(R.id.et_purpose);
        amountText = (TextView) findViewById(R.id.et_input);
        typeText = (TextView) findViewById(R.id.tv_type);
        dateText = (TextView) findViewById(R.id.tv_date);
        additionKey = (TextView) findViewById(R.id.tv_addition);
        subtractionKey = (TextView) findViewById(R.id.tv_subtraction);
        decimalKey = (TextView) findViewById(R.id.tv_decimal);
        finishKey = (TextView) findViewById(R.id.tv_finish);
        keyZero = (TextView) findViewById(R.id.tv_num_0);
        keyOne = (TextView) findViewById(R.id.tv_num_1);
        keyTwo = (TextView) findViewById(R.id.tv_num_2);
        keyThree = (TextView) findViewById(R.id.tv_num_3);
        keyFour = (TextView) findViewById(R.id.tv_num_4);
        keyFive = (TextView) findViewById(R.id.tv_num_5);
        keySix = (TextView) findViewById(R.id.tv_num_6);
        keySeven = (TextView) findViewById(R.id.tv_num_7);
        keyEight = (TextView) findViewById(R.id.tv_num_8);
        keyNine = (TextView) findViewById(R.id.tv_num_9);
        deleteButton = (ImageView) findViewById(R.id.imv_delete);
        // Posted so that it runs after layout, when keyZero has a measured width; the type label
        // then gets the width of one number key.
        keyZero.post(new Runnable() {
            @Override
            public void run() {
                typeText.getLayoutParams().width = keyZero.getWidth();
            }
        });
    }


    //设置时间
    public void setSelectDateTime(DateTime dateTime) {
        selectedDateTime = dateTime;
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Shows the date as yyyy/MM/dd, with a second line holding the today label when the date
        // is the current day.
        if (DateUtils.isToday(dateTime))
            dateText.setText(dateTime.toString("yyyy/MM/dd") + "\n" + "今天");
        else
            dateText.setText(dateTime.toString("yyyy/MM/dd"));
    }

    //设置添加栏的可见性
    public void setAddContainerVisable(int visable) {
        addContainer.setVisibility(visable);
    }

    /**
     * Replaces the expression used by the next key press without touching amountText or isFormula,
     * so the display and the formula flag still reflect the earlier text until a key is pressed.
     */
    public void setInterimContent(String data) {
        expression = data;
    }


    //输入用途(有数据添加数据，无数据清空)
    public void setPurposeTitle(String purposeTitle) {
        purposeInput.setText(purposeTitle);
        // Moves the cursor to the end of the new text.
        purposeInput.setSelection(purposeInput.getText().toString().length());

    }

    public String getPurposeTitle() {
        return purposeInput.getText().toString().trim();
    }

    public DateTime getSelectDateTime() {
        return selectedDateTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    //获取数据
    public String getEquResult() {
        // Returns the absolute value of resultAmount as a double string: "-5.00" gives "5.0" and
        // "12" gives "12.0". If resultAmount cannot be parsed, the stack trace is printed and
        // "0.0" is returned.
        double result = 0;
        try {
            result = Double.parseDouble(resultAmount);
            result = Math.abs(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(result);
    }


    private void bindListeners() {
        typeText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        additionKey.setOnClickListener(this);
        subtractionKey.setOnClickListener(this);
        decimalKey.setOnClickListener(this);
        finishKey.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        keyZero.setOnClickListener(this);
        keyOne.setOnClickListener(this);
        keyTwo.setOnClickListener(this);
        keyThree.setOnClickListener(this);
        keyFour.setOnClickListener(this);
        keyFive.setOnClickListener(this);
        keySix.setOnClickListener(this);
        keySeven.setOnClickListener(this);
        keyEight.setOnClickListener(this);
        keyNine.setOnClickListener(this);
        //键盘输入监听
        amountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matches exactly two operands and one operator, e.g. "12.5+3" or "-3+2" but not
                // "12.5+"; the finish key then reads "=".
                isFormula = Pattern.matches("^-?\\d+[.]?\\d{0,2}[+-]\\d+[.]?\\d{0,2}$", s.toString().trim());
                finishKey.setText(isFormula ? "=" : "完成");
            }
        });
        amountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Maps the pressed view to its key constant; each view bound in bindListeners has a case
        // here.
        switch (v.getId()) {
            case R.id.tv_num_1:
                lastKey = KEY_1;
                break;
            case R.id.tv_num_2:
                lastKey = KEY_2;
                break;
            case R.id.tv_num_3:
                lastKey = KEY_3;
                break;
            case R.id.tv_num_4:
                lastKey = KEY_4;
                break;
            case R.id.tv_num_5:
                lastKey = KEY_5;
                break;
            case R.id.tv_num_6:
                lastKey = KEY_6;
                break;
            case R.id.tv_num_7:
                lastKey = KEY_7;
                break;
            case R.id.tv_num_8:
                lastKey = KEY_8;
                break;
            case R.id.tv_num_9:
                lastKey = KEY_9;
                break;
            case R.id.tv_num_0:
                lastKey = KEY_0;
                break;
            case R.id.tv_decimal:
                lastKey = KEY_DECIMAL;
                break;
            case R.id.tv_addition:
                lastKey = KEY_ADD;
                break;
            case R.id.tv_subtraction:
                lastKey = KEY_SUBTRACT;
                break;
            case R.id.tv_type:
                lastKey = KEY_TYPE;
                break;
            case R.id.tv_date:
                lastKey = KEY_DATE;
                break;
            case R.id.imv_delete:
                lastKey = KEY_DELETE;
                break;
            case R.id.tv_finish:
                lastKey = KEY_FINISH;
                break;
        }
        // applyKey reads isFormula, which still describes the old text; setText on the next line
        // then runs the TextWatcher and updates it for the new expression.
        expression = applyKey(expression, lastKey);
        amountText.setText(expression);
        if (keyboardListener != null) {
            // The listener gets the expression, not resultAmount, together with submitPending as
            // it stands after this key.
            keyboardListener.onKeyInput(lastKey, expression, submitPending);
        }
    }


    //重置数据
    public void reset() {
        // Restores the start state: empty purpose, 0.00 amount, expense type and today's date.
        // Writing amountText runs the TextWatcher, which clears isFormula again. The listener is
        // not notified.
        lastKey = "-1";
        defaultAmount = "0.00";
        expression = defaultAmount; //编辑中的表达式
        resultAmount = defaultAmount; //结果值
        selectedDateTime = DateTime.now().withTimeAtStartOfDay();
        paymentType = KEY_SUBTRACT;
        isFormula = false;
        purposeInput.setText("");
        amountText.setText(defaultAmount);
        typeText.setText(KEY_ADD.equals(paymentType) ? "收入" : "支出");
        typeText.setTextColor(getResources().getColor(KEY_ADD.equals(paymentType) ? R.color._01b900 : R.color.black));
        typeText.setBackgroundColor(getResources().getColor(KEY_ADD.equals(paymentType) ? R.color._f3faf3 : R.color._f3f3f3));
        setSelectDateTime(selectedDateTime);

    }

    private String deleteLastChar(String oldStr) {
        String amount = oldStr;
        // Removes the last character: "12.5" becomes "12.", and a lone "5" becomes empty and then
        // "0.00". Empty input and the placeholder itself both give "0.00", so the result is never
        // empty.
        if (TextUtils.isEmpty(amount)) {
            amount = defaultAmount;
        } else {
            if (defaultAmount.equals(amount)) return defaultAmount;
            amount = amount.substring(0, amount.length() - 1);
            if (TextUtils.isEmpty(amount))
                amount = defaultAmount;
        }
        return amount;
    }

    //算式计算
    private String applyKey(String oldStr, String newKey) {
        String amount = oldStr;
        String currentKey = newKey;
        // An empty key leaves the expression as it is.
        if (TextUtils.isEmpty(currentKey)) return amount;
        if (KEY_ADD.equals(currentKey) || KEY_SUBTRACT.equals(currentKey)) {
            // With a full formula such as "12.5+3", pressing + or - first evaluates it, giving
            // "15.50+", so the expression never holds two operators.
            if (isFormula) { // 之前输入公式
                String result = calculate(amount);
                amount = result + (KEY_FINISH.equals(currentKey) ? "" : currentKey);
            } else {
                // firstChar holds the last character. If that is already an operator, the new one
                // replaces it, so "12+" followed by - gives "12-"; otherwise the operator is
                // appended, so "12" becomes "12+".
                String firstChar = String.valueOf(amount.charAt(amount.length() - 1));
                if (KEY_ADD.equals(firstChar))
                    amount = amount.substring(0, amount.lastIndexOf(KEY_ADD)) + currentKey;
                else if (KEY_SUBTRACT.equals(firstChar))
                    amount = amount.substring(0, amount.lastIndexOf(KEY_SUBTRACT)) + currentKey;
                else
                    amount = amount + currentKey;
            }
        } else if (KEY_FINISH.equals(currentKey)) {
            // A formula is evaluated and replaces the expression, so "12.5+3" becomes "15.50",
            // which is also stored as the result; submitPending becomes false.
            if (isFormula) {
                amount = calculate(amount);
                resultAmount = amount;
                submitPending = false;
            } else {
                submitPending = true;
                try {
                    // A plain amount is parsed, so "12" gives a resultAmount of "12.0"; the
                    // expression itself is left unchanged.
                    resultAmount = String.valueOf(Double.parseDouble(amount));
                } catch (Exception e) {
                    e.printStackTrace();
                    // An expression ending in an operator fails to parse, and the part before that
                    // operator is kept: "12+" gives "12", and "-12-" gives "-12" because
                    // lastIndexOf finds the trailing minus.
                    if (amount.contains(KEY_ADD)) {
                        resultAmount = amount.substring(0, amount.indexOf(KEY_ADD));
                        if (amount.lastIndexOf(KEY_SUBTRACT) > 0) {
                            resultAmount = amount.substring(0, amount.indexOf(KEY_SUBTRACT));
                        }
                    } else if (amount.contains(KEY_SUBTRACT)) {
                        resultAmount = amount.substring(0, amount.lastIndexOf(KEY_SUBTRACT));
                        if (resultAmount.contains(KEY_ADD)) {
                            resultAmount = amount.substring(0, amount.indexOf(KEY_ADD));
                        }
                    }
                }
            }
        } else if (KEY_DELETE.equals(currentKey)) {
            amount = deleteLastChar(amount);
        } else if (KEY_DATE.equals(currentKey)) { //时间选择框不进行操作
            //nonthing
        } else if (KEY_TYPE.equals(currentKey)) { //收支选择，不进行添加
            // Toggles between income and expense and restyles the label; the expression is
            // returned unchanged.
            paymentType = KEY_ADD.equals(paymentType) ? KEY_SUBTRACT : KEY_ADD;
            typeText.setText(KEY_ADD.equals(paymentType) ? "收入" : "支出");
            typeText.setTextColor(getResources().getColor(KEY_ADD.equals(paymentType) ? R.color._01b900 : R.color.black));
            typeText.setBackgroundColor(getResources().getColor(KEY_ADD.equals(paymentType) ? R.color._f3faf3 : R.color._f3f3f3));
        } else {
            // Digits and the decimal point go to the second operand when an operator is present. A
            // minus at index 0 is a sign, not an operator, so only lastIndexOf > 0 counts. + is
            // passed as the regex \+ because split takes a pattern.
            if (amount.contains(KEY_ADD))
                amount = appendOperand(amount, currentKey, "\\+");
            else if (amount.lastIndexOf(KEY_SUBTRACT) > 0)
                amount = appendOperand(amount, currentKey, KEY_SUBTRACT);
            else {
                //首位输入0
                if ("0".equals(amount) && "0".equals(currentKey))
                    return amount;
                // A 0 pressed on "0" was dropped just above, so "0" never becomes "00".
                amount = appendOperand(amount, currentKey, null);
            }
        }
        return amount;
    }


    /**
     * Appends one digit or decimal point to the last operand, and returns formula unchanged when
     * the result would break the amount format.
     */
    private String appendOperand(String formula, String operand, String operator) {
        String result = formula;
        if (TextUtils.isEmpty(operator)) {
            result = result + operand;
            // Accepts an optional minus, 1 to 8 integer digits and up to 2 decimals: "12.3" plus 4
            // gives "12.34", but a further 5 keeps "12.34". While formula is still the "0.00"
            // placeholder the key replaces it, so 7 gives "7" and the point gives "0.".
            if (Pattern.matches("^(\\-)?(\\d{1,8})([.](\\d{1,2})?)?$", result))
                return result;
            else if (defaultAmount.equals(formula))
                return KEY_DECIMAL.equals(operand) ? "0" + operand : operand;
            else
                return formula;
        } else {
            // A leading minus is set aside, so splitting "-3-2" on the minus yields the two
            // operands instead of an empty first part.
            String sign = formula.startsWith(KEY_SUBTRACT) ? KEY_SUBTRACT : "";
            String[] strings = formula.substring(sign.length()).split(operator);
            if (strings == null)
                return formula + operand;
            // String.split drops trailing empty strings, so "12+" splits to one element and the
            // key starts the second operand; a point starts it as "0.".
            if (strings.length == 1)
                return formula + (KEY_DECIMAL.equals(operand) ? "0" + operand : operand);
            else if (strings.length == 2) {
                String last = strings[1];
                // A 0 typed onto a second operand that is just "0" is dropped. Otherwise the key
                // is appended, and the operand must pass the same format as a single amount, so
                // "12+3" followed by 4 gives "12+34".
                if (!"0".equals(last) || !"0".equals(operand))
                    last = last + operand;
                if (Pattern.matches("^(\\-)?(\\d{1,8})([.](\\d{1,2})?)?$", last))
                    return sign + strings[0] + (operator.equals("\\+") ? KEY_ADD : operator) + last;
                else if (defaultAmount.equals(formula))
                    return operand;
                else
                    return formula;
            } else // 最多只放两个数字
                return formula;
        }
    }

    // 计算两数加减结果，保留两位小数
    private String calculate(String formula) {
        // Evaluates two operands joined by + or - and rounds to two decimals, half up. Because of
        // the (?!^) lookahead a leading minus is not a separator, so "-3-2" gives "-5.00" and
        // "-3+2" gives "-1.00". Input without exactly two operands around one operator, such as
        // "12", gives "0.00".
        BigDecimal result = null;
        if (formula.contains("+")) {
            String[] strings = formula.split("\\+");
            if (strings.length == 2) {
                result = new BigDecimal(strings[0]).add(new BigDecimal(strings[1]));
            }
        } else if (formula.contains("-")) {
            String[] strings = formula.split("(?!^)\\-");
            if (strings.length == 2) {
                result = new BigDecimal(strings[0]).subtract(new BigDecimal(strings[1]));
            }
        }
        if (result == null)
            result = new BigDecimal("0.00");
        result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.toString();
    }


    public void setKeyboardEventListener(KeyboardEventListener listener) {
        this.keyboardListener = listener;
    }

}
