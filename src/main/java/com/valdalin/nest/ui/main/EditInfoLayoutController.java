/*
 * Runs the profile-editing screen. It finds the form views, fills them from the current user's
 * data, and checks each field when the field loses focus or gets Done/Enter. On save it sends the
 * whole profile through JRequestProcedure.ChangeProfile. A second button sends either EcertResend
 * or ChangeEmail and keeps the returned request ID, so only the matching reply in Update turns
 * that button back on. Server events arrive in Update, which brings back the save button,
 * refreshes the form or reports that a verification mail was sent. The phone number is edited in a
 * PhonePopup, and its OK callback copies the number back into the phone bar.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.PhoneInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.InputBarLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.PhonePopup;

/**
 * 수정 중인 정보 화면에 대한 클래스이다.
 */
public class EditInfoLayoutController extends MainLayoutController implements PhonePopup.Event {

    /**
     * _phoneInputBar is a button, not a text field: tapping it opens _phoneLayout, and its text is
     * read back with returnString when the profile is saved.
     */
    private OverwrappedImageButton _emailVerifiedButton, _phoneInputBar, _saveButton, _boyButton, _girlButton;
    private InputBarLayout _fnInputBar, _lnInputBar, _emailInputBar, _emailConfirmInputBar;
    private ImageView _boyCheckImageView, _girlCheckImageView;
    /**
     * _blueButtonBitmap is decoded in SetResources and handed to the resend button's SetContent in
     * UpdateUserInfo, so SetResources must run first; _bitmap holds the save button image built in
     * AddSaveButton.
     */
    private Bitmap _blueButtonBitmap, _bitmap;
    private EditText _bdYearEditText, _bdMonthEditText, _bdDayEditText;
    /**
     * Email text captured when save is pressed; ET_OnChangedProfile compares it with the email now
     * reported by GetUserInfoDetail to decide whether to show the verification-sent message.
     */
    private String _oldEmail;
    // error message view
    private TextView _errorTextView, _verifiedTextView;

    /**
     * Popup view inside this layout, kept GONE until the phone bar is tapped; this controller is
     * its PhonePopup.Event handler.
     */
    private PhonePopup _phoneLayout;
    /**
     * ID of the pending EcertResend or ChangeEmail request, or 0 when none is pending; a non-zero
     * value blocks further resend clicks, and Update only acts on replies whose requestID equals
     * it.
     */
    private long _requestID = 0;

    /**
     * EditInfoLayoutController 클래스의 생성자이다.
     *
     * @param activity 넘겨받은 Activity이다.
     */
    public EditInfoLayoutController(Activity activity, LayoutStackController layoutStackController) {
        // Uses the home navigation bar and its title view, looked up by resource name; the
        // localized "ui_editingtitle" string becomes the screen title.
        super(activity, layoutStackController, JCustomFunction.JGetString("ui_editingtitle"),
                JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
                JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id")
        );
    }

    /**
     * Same as the other constructor, but the caller chooses the navigation layout and title view
     * IDs, which are also handed to the phone popup when it opens.
     */
    public EditInfoLayoutController(Activity activity, LayoutStackController layoutStackController, int navLayoutID, int navTitleID) {
        super(activity, layoutStackController, JCustomFunction.JGetString("ui_editingtitle"), navLayoutID, navTitleID);
    }

    /**
     * layout을 구성하기 위해 view를 참조해온다. xml에 선언되어 있는 각 view들을 변수로 가져와 다룰 수 있게 한다.
     */
    @Override
    public void Create() {
        // The order matters: SetResources looks up views in _layout, so it runs after
        // SetLayoutInfo is given the editinfo layout. SetOnFocusEvent and SetKeyEvent attach
        // listeners to the fields SetResources found. UpdateUserInfo needs those fields and
        // _blueButtonBitmap.
        super.Create();
        SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_home_editinfo", "layout"));
        AddBackButton();
        AddLoadingIndicator();
        // Adds the save button to the navigation bar, not to the form layout; OnShow and the
        // request handlers then show or hide it.
        AddSaveButton();
        SetResources();
        SetOnFocusEvent(true);
        SetKeyEvent();
        UpdateUserInfo();
        SetText();
    }

    @Override
    public void Destroy() {
        // HideSoftKeyboard and SetOnFocusEvent(false) both use the input fields, so they must run
        // before the fields are nulled below. After this point any listener or Update call that
        // touches a field would hit null.
        super.Destroy();
        HideSoftKeyboard();

        // Removes the blur-validation listeners so no check runs on fields that are being torn
        // down.
        SetOnFocusEvent(false);

        _fnInputBar.Destroy();
        _lnInputBar.Destroy();
        _emailInputBar.Destroy();
        _emailConfirmInputBar.Destroy();
        _fnInputBar = null;
        _lnInputBar = null;
        _emailInputBar = null;
        _emailConfirmInputBar = null;
        _boyCheckImageView = null;
        _girlCheckImageView = null;
        _boyButton.Destroy();
        _girlButton.Destroy();
        _phoneInputBar.Destroy();
        _emailVerifiedButton.Destroy();
        _saveButton.Destroy();
        _boyButton = null;
        _girlButton = null;
        _phoneInputBar = null;
        _emailVerifiedButton = null;
        _saveButton = null;
        _bdYearEditText = null;
        _bdMonthEditText = null;
        _bdDayEditText = null;
        _oldEmail = null;

        _errorTextView = null;
        _verifiedTextView = null;
        _phoneLayout = null;
    }

    @Override
    public void InitData() {
    }

    @Override
    public LayoutType GetLayoutType() {
        // Identifies this screen as the edit-info screen to code that works with LayoutType.
        return LayoutType.EditInfo;
    }

    /**
     * 사용자 수정 정보의 각 항목들을 정의 된 layout xml에서 찾아 초기화해준다.
     */
    private void SetResources() {
        // Each view is looked up by resource name through JCustomFunction.GetResourceID, so
        // renaming an id in the layout XML breaks this lookup at runtime with a null view.
        _errorTextView = (TextView) _layout
                .findViewById(JCustomFunction.GetResourceID("nest_main_home_editinfo_tv_error", "id"));

        _fnInputBar = (InputBarLayout) _layout
                .findViewById(JCustomFunction.GetResourceID("nest_main_home_editinfo_ibl_fn", "id"));

        _phoneLayout = (PhonePopup) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_userpage_pil2", "id"));
        _phoneLayout.setVisibility(View.GONE);

        // Private data for the logged-in user, read through the native GetUserInfoPrivacy; its
        // phoneContainer is used only to prefill the popup's number.
        UserInfoPrivacy userInfoPrivacy = GetUserInfoPrivacy(JData.GetUserID());
        {
            String countryName, countryNumber;
            // The default country shown in the popup comes from the device locale: its display
            // name plus the dialing number that JGetPhoneCountryNumber returns for the locale's
            // country code.
            countryName = _activity.getResources().getConfiguration().locale.getDisplayCountry();
            countryNumber = JCustomFunction.JGetPhoneCountryNumber(_activity.getResources()
                    .getConfiguration().locale.getCountry());
            _phoneLayout.SetCountryCode(countryName, countryNumber);
        }
        //for setting phone input bar.
        {
            int blueID = JCustomFunction.GetResourceID("nest_btn_orange", "drawable");
            _blueButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), blueID);
            // Only the first stored phone entry is used. Its number is split on spaces and the
            // second piece goes to the popup: "aa bb" sets "bb". A number with no space leaves the
            // popup's number unset.
            if(userInfoPrivacy.phoneContainer != null && userInfoPrivacy.phoneContainer.length != 0) {
                String[] numberString = userInfoPrivacy.phoneContainer[0].number.split(" ");
                if (numberString.length > 1) {
                    _phoneLayout.SetPhoneNumber(numberString[1]);
                }
            }
        }

        //for setting error message.
        _fnInputBar._editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Checks only when focus leaves the field. Empty text and text longer than
            // JData.GetMaxNameLength() each set the error line and show a message box; otherwise
            // the error line is cleared.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    if (_fnInputBar._editText.getText().toString().length() <= 0) {
                        _errorTextView.setText(JCustomFunction.JGetString("fn_empty"));
                        JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, "fn_empty",
                                JTypes.OK_STRING, null, null);
                    } else if (_fnInputBar._editText.getText().toString().length() > JData
                            .GetMaxNameLength()) {
                        _errorTextView.setText(JCustomFunction.JGetString("name_within_letters"));
                        JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, "nems_within_letters",
                                JTypes.OK_STRING, null, null);
                    } else
                        _errorTextView.setText("");
                }

            }
        });

        _lnInputBar = (InputBarLayout) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_ibl_ln", "id"));
        _emailInputBar = (InputBarLayout) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_ibl_email", "id"));
        _emailConfirmInputBar = (InputBarLayout) _layout
                .findViewById(JCustomFunction.GetResourceID(
                        "nest_main_home_editinfo_ibl_emailconfirm", "id"));
        _phoneInputBar = (OverwrappedImageButton) _layout.findViewById(JCustomFunction
                .GetResourceID("nest_main_home_editinfo_ibl_phone", "id"));
        // The phone bar, the gender buttons and the save button are all OverwrappedImageButton;
        // text colour is set here because SetContent only supplies the image and label.
        _phoneInputBar.SetTextColor(Color.BLACK);

        _boyCheckImageView = (ImageView) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_iv_boycheck", "id"));
        _girlCheckImageView = (ImageView) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_iv_girlcheck", "id"));

        _boyButton = (OverwrappedImageButton) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_oib_boy", "id"));
        _girlButton = (OverwrappedImageButton) _layout.findViewById(JCustomFunction
                .GetResourceID("nest_main_home_editinfo_oib_girl", "id"));
        _boyButton.SetTextColor(Color.BLACK);
        _girlButton.SetTextColor(Color.BLACK);

        _bdYearEditText = (EditText) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_et_bdyear", "id"));
        _bdMonthEditText = (EditText) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_et_bdmonth", "id"));
        _bdDayEditText = (EditText) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_et_bdday", "id"));

        _verifiedTextView = (TextView) _layout.findViewById(JCustomFunction.GetResourceID(
                "nest_main_home_editinfo_emailisverified", "id"));

        _emailVerifiedButton = (OverwrappedImageButton) _layout.findViewById(JCustomFunction
                .GetResourceID("nest_main_home_editinfo_emailisverified_button", "id"));
        // Both gender ticks start hidden; UpdateUserInfo shows one of them based on the stored
        // gender.
        _boyCheckImageView.setVisibility(View.GONE);
        _girlCheckImageView.setVisibility(View.GONE);

        _phoneInputBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup is set up again on every tap with this controller and the navigation
                // IDs, then registered as the event target so OnOK or OnCancel returns here.
                _phoneLayout.Initialize(_activity, EditInfoLayoutController.this, _layoutStackController, _parentLayout, _navLayoutID, _navTitleID);
                _phoneLayout._eventHandler = EditInfoLayoutController.this;
                _phoneLayout.setVisibility(View.VISIBLE);
                // Disables the whole form while the popup is visible.
                SetClickAble(false);
            }
        });
    }

    @Override
    public void OnShow(boolean isForce) {
        super.OnShow(isForce);
        // The save button is shown only on a forced show and hidden otherwise.
        _saveButton.setVisibility(isForce ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnOK() {
        // PhonePopup OK callback: copies the popup's current number into the phone bar, which is
        // what the save button later sends.
        _phoneInputBar.SetContent(null, _phoneLayout.GetPhoneNumber());
    }

    @Override
    public void OnCancel() {
    }

    @Override
    public void Update(JTypes.EventType event, String[] paramList, long requestID) {
        // Events that arrive before the screen is loaded are dropped.
        if (_isLoaded == false)
            return;

        // Reply to the save request: loading ends and the save button returns. The verification
        // notice appears only when the email saved at click time differs from the email
        // GetUserInfoDetail now returns.
        if (event == JTypes.EventType.ET_OnChangedProfile) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EndLoading();
                    _saveButton.setVisibility(View.VISIBLE);
                    // when the email was changed
                    String curEmail = GetUserInfoDetail(JData.GetUserID()).email;
                    if (_oldEmail.compareTo(curEmail) != 0) {
                        JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction
                                        .JGetString("veriemail_sent"),
                                JTypes.OK_STRING, null, null);
                        _emailVerifiedButton.setVisibility(View.VISIBLE);
                        _verifiedTextView.setText(JCustomFunction.JGetString("msg_emailnotverified"));
                    }
                }
            });
        } else if (event == JTypes.EventType.ET_OnReceiveUserInfo) {
            // Fresh user data arrived; UpdateUserInfo is posted to the UI thread because it
            // rewrites views and listeners.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateUserInfo();
                }
            });
        } else if ((event == JTypes.EventType.ET_OnEcertResend || event == JTypes.EventType.ET_OnWrongResponseCode) && _requestID == requestID) {
            _emailVerifiedButton.setEnabled(true);
            _requestID = 0;
            EndLoading();
            _saveButton.setVisibility(View.VISIBLE);
            _emailVerifiedButton.setVisibility(View.VISIBLE);
        } else if (event == JTypes.EventType.ET_OnChangedEmail && _requestID == requestID) {
            _emailVerifiedButton.setEnabled(true);
            _requestID = 0;
            JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction
                            .JGetString("veriemail_sent"),
                    JTypes.OK_STRING, null, null);
            EndLoading();
            _saveButton.setVisibility(View.VISIBLE);
            _emailVerifiedButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void SetClickAble(boolean clickable) {
        // One switch for every interactive control. The phone popup opens with false, so controls
        // stay disabled until something calls this again with true.
        _fnInputBar.SetEnable(clickable);
        _lnInputBar.SetEnable(clickable);
        _emailInputBar.SetEnable(clickable);
        _emailConfirmInputBar.SetEnable(clickable);
        _phoneInputBar.SetClickAble(clickable);
        _emailVerifiedButton.SetClickAble(clickable);
        _boyButton.SetClickAble(clickable);
        _girlButton.SetClickAble(clickable);
        _saveButton.SetClickAble(clickable);
        _bdYearEditText.setEnabled(clickable);
        _bdMonthEditText.setEnabled(clickable);
        _bdDayEditText.setEnabled(clickable);
    }

    /**
     * Rebuilds the form from JData and the native getters. It is run at Create and again on
     * ET_OnReceiveUserInfo, and each run replaces the click listeners set here.
     */
    private void UpdateUserInfo() {
        UserInfo userInfo = JData.GetCurrentUserInfo();
        // final because the resend listener below compares the typed email with this snapshot,
        // taken when UpdateUserInfo last ran.
        final UserInfoDetail userInfoDetail = GetUserInfoDetail(JData.GetUserID());
        PhoneInfo[] phoneInfoContainers = GetUserInfoPrivacy(JData.GetUserID()).phoneContainer;

        // first name & last name
        _fnInputBar.SetContent(JCustomFunction.JGetString("ui_editing_firstname"), userInfo.firstName);
        _lnInputBar.SetContent(JCustomFunction.JGetString("ui_editing_lastname"), userInfo.lastName);
        // The same limit is enforced when typing here and checked again in CheckName.
        _fnInputBar.SetMaxLength(JData.GetMaxNameLength());
        _lnInputBar.SetMaxLength(JData.GetMaxNameLength());
        // email & confirm email
        _emailInputBar.SetContent(JCustomFunction.JGetString("ui_editing_email"), userInfoDetail.email);
        _emailInputBar.SetInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        _emailConfirmInputBar.SetContent(JCustomFunction.JGetString("ui_editing_emailconfirm"),
                userInfoDetail.email);
        _emailConfirmInputBar.SetInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // phone
        if (phoneInfoContainers != null && phoneInfoContainers.length != 0) {
            _phoneInputBar.SetContent(null, phoneInfoContainers[0].number);
        }else{
            _phoneInputBar.SetContent(null, "");
        }
        // gender
        if (userInfoDetail.gender.compareTo("1") == 0) {
            _boyCheckImageView.setVisibility(View.GONE);
            _girlCheckImageView.setVisibility(View.VISIBLE);
        } else if (userInfoDetail.gender.compareTo("0") == 0) {
            _boyCheckImageView.setVisibility(View.VISIBLE);
            _girlCheckImageView.setVisibility(View.GONE);
        } else {
            _boyCheckImageView.setVisibility(View.GONE);
            _girlCheckImageView.setVisibility(View.GONE);
        }
        _boyButton.SetContent(null, JCustomFunction.JGetString("ui_editing_boy"));
        // The two gender buttons act as a radio pair: each click shows its own tick and hides the
        // other. ChangeProfile later sends only whether the boy tick is visible.
        _boyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _girlCheckImageView.setVisibility(View.GONE);
                _boyCheckImageView.setVisibility(View.VISIBLE);
            }
        });
        _girlButton.SetContent(null, JCustomFunction.JGetString("ui_editing_girl"));
        _girlButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _boyCheckImageView.setVisibility(View.GONE);
                _girlCheckImageView.setVisibility(View.VISIBLE);
            }
        });

        _emailVerifiedButton.SetContent(_blueButtonBitmap, JCustomFunction.JGetString("ui_editing_resend_button"));
        // Validates the typed email the same way save does, then picks the request. If the email
        // equals the loaded one, EcertResend resends the verification mail; otherwise ChangeEmail
        // submits the new address. Both return an ID that Update matches against.
        _emailVerifiedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_requestID != 0)
                    return;

                String email = _emailInputBar._editText.getText().toString();
                if (email.length() == 0) {
                    AnimateErrorMsg(JCustomFunction.JGetString("email_empty"));
                    return;
                }

                if (email.compareTo(_emailConfirmInputBar._editText.getText().toString()) != 0) {
                    AnimateErrorMsg(JCustomFunction.JGetString("email_incorrect"));
                    return;
                }

                if (CheckEmail(email) == false)
                    return;

                if (userInfoDetail.email.compareTo(email) == 0) {
                    _requestID = JRequestProcedure.EcertResend(JData.GetUserID());
                } else {
                    _requestID = JRequestProcedure.ChangeEmail(email);
                }
                // Hides the resend and save buttons and shows loading until the matching reply
                // arrives in Update.
                _emailVerifiedButton.setVisibility(View.INVISIBLE);
                StartLoading();
                _saveButton.setVisibility(View.GONE);
            }
        });

        // An already verified email hides the resend button and shows the verified message;
        // otherwise the button is shown with the not-verified message.
        if (JData.GetActivateInfo().isSetEmail) {
            _emailVerifiedButton.setVisibility(View.INVISIBLE);
            _verifiedTextView.setText(JCustomFunction.JGetString("msg_emailalreadyverified"));
        } else {
            _emailVerifiedButton.setVisibility(View.VISIBLE);
            _verifiedTextView.setText(JCustomFunction.JGetString("msg_emailnotverified"));
        }

        // A stored birth part of "0" means unset and shows as an empty field; that field then
        // fails CheckYear, CheckMonth or CheckDay on save.
        _bdYearEditText.setText((userInfoDetail.birthYear.compareTo("0") == 0) ? "" : userInfoDetail.birthYear);
        _bdMonthEditText.setText((userInfoDetail.birthMonth.compareTo("0") == 0) ? "" : userInfoDetail.birthMonth);
        _bdDayEditText.setText((userInfoDetail.birthDay.compareTo("0") == 0) ? "" : userInfoDetail.birthDay);
    }

    private void AnimateErrorMsg(String msg) {
        // Reports a validation error two ways: it sets the inline error line and shows a modal
        // message box.
        _errorTextView.setText(msg);
        JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, msg, JTypes.OK_STRING, null, null);
    }

    /**
     * Runs the checks in form order and stops at the first failure, which has already shown its
     * message. Each passing check clears the error line, so when every check passes the line ends
     * empty.
     */
    private boolean CheckValues() {
        if (!CheckName(_fnInputBar._editText.getText().toString(), true))
            return false;
        if (!CheckName(_lnInputBar._editText.getText().toString(), false))
            return false;

        // Exact string comparison, so case or trailing-space differences between the two email
        // fields count as a mismatch.
        if (_emailInputBar._editText.getText().toString()
                .compareTo(_emailConfirmInputBar._editText.getText().toString()) != 0) {
            AnimateErrorMsg(JCustomFunction.JGetString("email_incorrect"));
            return false;
        }

        if (CheckEmail(_emailInputBar._editText.getText().toString()) == false)
            return false;

        if (CheckYear(_bdYearEditText.getText().toString()) == false)
            return false;
        if (CheckMonth(_bdMonthEditText.getText().toString()) == false)
            return false;
        if (CheckDay(_bdMonthEditText.getText().toString(), _bdDayEditText.getText().toString()) == false)
            return false;
        if (CheckGender() == false)
            return false;

        return true;
    }

    private void AddSaveButton() {
        // Built in code rather than from the layout XML; its size is 50 by 30 as converted by
        // JCustomFunction.GetPixel. It is pinned to the right edge of the navigation bar and
        // centred vertically.
        _saveButton = new OverwrappedImageButton(_layout.getContext());
        int saveButtonID = JCustomFunction.GetResourceID("nest_btn_edit_normal", "drawable");
        _bitmap = BitmapFactory.decodeResource(_activity.getResources(), saveButtonID);
        _saveButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_save_button"));
        _saveButton.SetTextColor(Color.WHITE);

        int width = JCustomFunction.GetPixel(50);
        int height = JCustomFunction.GetPixel(30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _saveButton.setLayoutParams(layoutParams);
        _saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CheckValues() == false) {
                    return;
                }
                // Saves the submitted email before the request so the ET_OnChangedProfile handler
                // can tell whether the email changed.
                _oldEmail = _emailInputBar._editText.getText().toString();
                JRequestProcedure.ChangeProfile(_emailInputBar._editText.getText().toString(),
                        _phoneInputBar.returnString(), _bdYearEditText
                                .getText().toString(), _bdMonthEditText.getText()
                                .toString(), _bdDayEditText.getText().toString(),
                        (_boyCheckImageView.getVisibility() == View.VISIBLE), _fnInputBar._editText
                                .getText().toString(), _lnInputBar._editText
                                .getText().toString());

                //loading bar layout appear.
                StartLoading();
                // The button stays hidden until ET_OnChangedProfile makes it visible again.
                _saveButton.setVisibility(View.GONE);
                HideSoftKeyboard();
            }
        });
        _navLayout.addView(_saveButton);
    }

    private void HideSoftKeyboard() {
        // The input bars hide their own keyboards; the three birth-date EditTexts are plain views,
        // so they go through InputMethodManager with each view's window token.
        InputMethodManager inputMethodManager =
                (InputMethodManager) _activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        _emailInputBar.HideSoftKeyboard();
        _fnInputBar.HideSoftKeyboard();
        _lnInputBar.HideSoftKeyboard();
        inputMethodManager.hideSoftInputFromWindow(_bdYearEditText.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(_bdMonthEditText.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(_bdDayEditText.getWindowToken(), 0);
    }

    private boolean CheckEmail(String str) {
        if (_emailInputBar._editText.getText().toString().contains(".") == false
                || _emailInputBar._editText.getText().toString().contains("@") == false) {
            AnimateErrorMsg(JCustomFunction.JGetString("email_invalid"));
            return false;
        } else
            _errorTextView.setText("");
        return true;
    }

    private boolean CheckName(String str, boolean isFirstName) {
        // Empty names report fn_empty or ln_empty by isFirstName. Names longer than
        // GetMaxNameLength report name_within_letters, formatted with that limit.
        if (str.length() <= 0) {
            if (isFirstName)
                AnimateErrorMsg(JCustomFunction.JGetString("fn_empty"));
            else
                AnimateErrorMsg(JCustomFunction.JGetString("ln_empty"));
            return false;
        } else if (str.length() > JData.GetMaxNameLength()) {
            AnimateErrorMsg(String.format(JCustomFunction.JGetString("name_within_letters"), JData.GetMaxNameLength()));
            return false;
        } else
            _errorTextView.setText("");
        return true;
    }

    private boolean CheckYear(String str) {
        try {
            // Accepts whole years 1900 through 2012; empty or non-numeric text throws
            // NumberFormatException and gets the same birth_incorrect message.
            if (Integer.parseInt(str) < 1900 || Integer.parseInt(str) > 2012) {
                AnimateErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
                return false;
            } else
                _errorTextView.setText("");
        } catch (NumberFormatException e) {
            AnimateErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
            return false;
        }
        return true;
    }

    private boolean CheckMonth(String str) {
        try {
            // Accepts 1 through 12; empty or non-numeric text is caught and reported like any
            // out-of-range month.
            if (Integer.parseInt(str) < 1 || Integer.parseInt(str) > 12) {
                AnimateErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
                return false;
            } else
                _errorTextView.setText("");
        } catch (NumberFormatException e) {
            AnimateErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
            return false;
        }
        return true;
    }

    private boolean CheckDay(String str_month, String str) {
        try {
            // The day limit depends on the month text: month 2 allows up to 29 and any other
            // parseable month allows 31. Month "2" with day "30" fails. An unparseable month or
            // day throws and is reported as birth_incorrect.
            int maxDay = 31;
            if (Integer.parseInt(str_month) == 2)
                maxDay = 29;
            if (Integer.parseInt(str) < 1 || Integer.parseInt(str) > maxDay) {
                AnimateErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
                return false;
            } else
                _errorTextView.setText("");
        } catch (NumberFormatException e) {
            AnimateErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
            return false;
        }
        return true;
    }

    private boolean CheckGender() {
        // Gender is read from the tick views' visibility, so the checks pass exactly when one of
        // the gender buttons has been tapped or the loaded gender was "0" or "1".
        if (_boyCheckImageView.getVisibility() == View.VISIBLE
                || _girlCheckImageView.getVisibility() == View.VISIBLE) {
            _errorTextView.setText("");
        } else {
            AnimateErrorMsg(JCustomFunction.JGetString("msg_havetoset_gender"));
            return false;
        }
        return true;
    }

    private void SetKeyEvent() {
        // One listener serves all six fields and finds the sender by identity. Done, or any key
        // event with ENTER, runs that field's check and returns true to mark the action as
        // handled. Other actions return false so the default handling continues.
        TextView.OnEditorActionListener keyevent = new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (_emailInputBar._editText == v)
                        CheckEmail(_emailInputBar._editText.getText().toString());
                    else if (_fnInputBar._editText == v)
                        CheckName(_fnInputBar._editText.getText().toString(), true);
                    else if (_lnInputBar._editText == v)
                        CheckName(_lnInputBar._editText.getText().toString(), false);
                    else if (_bdYearEditText == v)
                        CheckYear(_bdYearEditText.getText().toString());
                    else if (_bdMonthEditText == v)
                        CheckMonth(_bdMonthEditText.getText().toString());
                    else if (_bdDayEditText == v)
                        CheckDay(_bdMonthEditText.getText().toString(), _bdDayEditText.getText()
                                .toString());
                    return true;
                }
                return false;
            }
        };
        _emailInputBar._editText.setOnEditorActionListener(keyevent);
        _fnInputBar._editText.setOnEditorActionListener(keyevent);
        _lnInputBar._editText.setOnEditorActionListener(keyevent);
        _bdYearEditText.setOnEditorActionListener(keyevent);
        _bdMonthEditText.setOnEditorActionListener(keyevent);
        _bdDayEditText.setOnEditorActionListener(keyevent);
    }

    private void SetOnFocusEvent(boolean set) {
        // true attaches blur-triggered checks to the six editable fields; false clears them. These
        // replace any earlier listener on the same view.
        if (set == true) {
            _emailInputBar._editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        CheckEmail(_emailInputBar._editText.getText().toString());
                    }
                }
            });
            _fnInputBar._editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        CheckName(_fnInputBar._editText.getText().toString(), true);
                    }
                }
            });
            _lnInputBar._editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        CheckName(_lnInputBar._editText.getText().toString(), false);
                    }
                }
            });
            _bdYearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        CheckYear(_bdYearEditText.getText().toString());
                    }
                }
            });
            _bdMonthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        CheckMonth(_bdMonthEditText.getText().toString());
                    }
                }
            });
            _bdDayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        CheckDay(_bdMonthEditText.getText().toString(), _bdDayEditText.getText()
                                .toString());
                    }
                }
            });
        } else {
            // Detaching is needed before Destroy nulls the fields, because a late focus change
            // would otherwise call a check on torn-down views.
            _emailInputBar._editText.setOnFocusChangeListener(null);
            _fnInputBar._editText.setOnFocusChangeListener(null);
            _lnInputBar._editText.setOnFocusChangeListener(null);
            _bdYearEditText.setOnFocusChangeListener(null);
            _bdMonthEditText.setOnFocusChangeListener(null);
            _bdDayEditText.setOnFocusChangeListener(null);
        }
    }

    /**
     * Fills the static labels for phone, birth date and gender with localized strings, looked up
     * by resource name like the rest of the form.
     */
    private void SetText()
    {
        int phoneTextID, birthDateTextID, genderTextID;
        phoneTextID = JCustomFunction.GetResourceID("nest_main_home_editinfo_phone", "id");
        birthDateTextID = JCustomFunction.GetResourceID("nest_main_home_editinfo_tv_bd", "id");
        genderTextID = JCustomFunction.GetResourceID("nest_main_home_editinfo_tv_gender", "id");
        TextView phoneTextView, birthDateTextView, genderTextView;
        phoneTextView = (TextView)_layout.findViewById(phoneTextID);
        birthDateTextView = (TextView)_layout.findViewById(birthDateTextID);
        genderTextView = (TextView)_layout.findViewById(genderTextID);
        phoneTextView.setText(JCustomFunction.JGetString("ui_editing_phone"));
        birthDateTextView.setText(JCustomFunction.JGetString("ui_editing_birthdate"));
        genderTextView.setText(JCustomFunction.JGetString("ui_editing_gender"));
    }

    /**
     * Implemented in native code; returns the detailed profile (email, gender, birth parts) that
     * UpdateUserInfo and the ET_OnChangedProfile handler read.
     */
    private native UserInfoDetail GetUserInfoDetail(String userID);

    /**
     * Implemented in native code; returns privacy data whose phoneContainer prefills the phone bar
     * and popup.
     */
    private native UserInfoPrivacy GetUserInfoPrivacy(String userID);

    @Override
    public void Clear() {
    }
}
