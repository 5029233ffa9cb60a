/*
 * A phone-number popup with a country-select button, a country-code label, a number field and OK
 * and Cancel buttons. Views are bound by resource name at construction. Initialize must then
 * supply the activity, layout controllers, parent layout and navigation ids that the click
 * handlers use. OK checks the typed length, notifies the optional Event handler, hides the popup
 * and re-enables clicks on the main layout. Country select pushes a new
 * InternationalNumberLayoutController onto the layout stack, handing it this popup. GetPhoneNumber
 * joins the shown country code with the typed number.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.main.InternationalNumberLayoutController;
import com.valdalin.nest.ui.main.MainLayoutController;

public class PhonePopup extends RelativeLayout {
    /**
     * OnOK is called from the OK handler after the length check passes and before the popup hides,
     * so a handler can still read GetPhoneNumber.
     */
    public interface Event {
        void OnCancel();

        void OnOK();
    }

    private Activity _activity;

    private Bitmap _bitmap;
    private OverwrappedImageButton _okImageButton;
    private OverwrappedImageButton _cancelImageButton;
    private OverwrappedImageButton _countrySelectButton;
    private TextView _countryCode;
    private EditText _phoneNumber;

    private MainLayoutController _layoutController;

    /**
     * Public and set by callers; it may be left null, which the OK handler checks for.
     */
    public Event _eventHandler;
    private ViewGroup _parentLayout;
    private LayoutStackController _layoutStackCountroller;
    /**
     * Both navigation ids are only passed through to the InternationalNumberLayoutController built
     * on country select.
     */
    private int _navLayoutID;
    private int _navTitleID;

    public PhonePopup(Context context) {
        super(context);
        this.SetResource(context);
    }

    public PhonePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.SetResource(context);
    }

    /**
     * Must run before any button is clicked. HideSoftKeyboard needs _activity, OK and Cancel call
     * _layoutController, and country select uses the stack controller, parent layout and ids;
     * without them these paths throw NullPointerException.
     */
    public void Initialize(Activity activity, MainLayoutController layoutController, LayoutStackController layoutStackController, ViewGroup parentLayout, int navLayoutID, int navTitleID) {
        this._activity = activity;
        this._parentLayout = parentLayout;
        this._layoutController = layoutController;
        this._navLayoutID = navLayoutID;
        this._navTitleID = navTitleID;
        this._layoutStackCountroller = layoutStackController;
    }

    public void SetCountryCode(String countryName, String countryCode) {
        // A null bitmap clears the button's background image, leaving only the country name as its
        // caption.
        this._countrySelectButton.SetContent(null, countryName);
        this._countryCode.setText(countryCode);
    }

    public void SetPhoneNumber(String phoneNumber) {
        this._phoneNumber.setText(phoneNumber);
    }

    /**
     * Skips leading '0' characters and prefixes the country code and a space. For example, code
     * "+44" and input "07700900123" give "+44 7700900123". Empty or all-zero input returns "", and
     * characters after the first non-zero one are kept as typed.
     */
    public String GetPhoneNumber() {
        String phonenumber = this._phoneNumber.getText().toString();
        int i = 0;
        for (; i < phonenumber.length(); i++)
            if (phonenumber.charAt(i) != '0')
                break;

        if (i < phonenumber.length()) {
            String number = " " + phonenumber.substring(i);
            return _countryCode.getText().toString() + number;
        }
        return "";
    }

    /**
     * Takes no action for any event type.
     */
    public void Update(JTypes.EventType type, String[] arg, Activity activity) {

    }

    /**
     * Drops references only. Any click handled afterwards throws NullPointerException, and _bitmap
     * is kept.
     */
    public void Destroy() {
        this._okImageButton = null;
        this._cancelImageButton = null;
        this._countrySelectButton = null;
        this._countryCode = null;
        this._phoneNumber = null;
        this._activity = null;
        this._parentLayout = null;
        this._layoutController = null;
        this._layoutStackCountroller = null;
        this._eventHandler = null;
    }

    private void SetResource(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int resID = JCustomFunction.GetResourceID("nest_main_home_edit_phone", "layout");
        ViewGroup layout = (ViewGroup) inflater.inflate(resID, null);

        resID = JCustomFunction.GetResourceID("nest_main_home_edit_phone_ok_btn", "id");
        this._okImageButton = (OverwrappedImageButton) layout.findViewById(resID);

        resID = JCustomFunction.GetResourceID("nest_main_home_edit_phone_cancel_btn", "id");
        this._cancelImageButton = (OverwrappedImageButton) layout.findViewById(resID);

        resID = JCustomFunction.GetResourceID("nest_main_home_edit_phone_country_select_btn", "id");
        this._countrySelectButton = (OverwrappedImageButton) layout.findViewById(resID);

        resID = JCustomFunction.GetResourceID("nest_main_home_edit_phone_country_code", "id");
        this._countryCode = (TextView) layout.findViewById(resID);

        resID = JCustomFunction.GetResourceID("nest_main_home_edit_phone_number_edit", "id");
        this._phoneNumber = (EditText) layout.findViewById(resID);
        this._phoneNumber.setHint(JCustomFunction.JGetString("ui_phone_inputnumber"));

        resID = JCustomFunction.GetResourceID("nest_login_signup_btn", "drawable");
        // One decoded bitmap is shared by the OK and Cancel buttons; the country button gets none.
        this._bitmap = BitmapFactory.decodeResource(context.getResources(), resID);

        this._okImageButton.SetContent(this._bitmap, JCustomFunction.JGetString("ui_ok_button"));

        this._cancelImageButton.SetContent(this._bitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));

        // Opaque black caption with its shadow hidden, so the country name shows as plain text.
        this._countrySelectButton.SetTextColor(0xFF000000);
        this._countrySelectButton.SetShadow(false);

        this._okImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String phoneNumber = _phoneNumber.getText().toString();
                // The length is measured on the raw text, leading zeros included. A number that
                // passes here can therefore come out shorter from GetPhoneNumber.
                if (phoneNumber.length() < JData.GetMinPhoneLength() || phoneNumber.length() > JData.GetMaxPhoneLength()) {
                    String msg = String.format(JCustomFunction.JGetString("phone_range"), JData.GetMinPhoneLength(), JData.GetMaxPhoneLength());
                    JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, msg, JTypes.OK_STRING, null, null);
                }
                else {
                    if(_eventHandler != null)
                    {
                        _eventHandler.OnOK();
                    }
                                        
                    // Hides the popup after the handler has run, then re-enables clicks on the
                    // main layout controller.
                    PhonePopup.this.setVisibility(View.GONE);
                    HideSoftKeyboard();
                    _layoutController.SetClickAble(true);
                }
            }
        });

        this._cancelImageButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Cancel does not notify _eventHandler and leaves the typed number in place.
                PhonePopup.this.setVisibility(View.GONE);
                _layoutController.SetClickAble(true);
                HideSoftKeyboard();
            }

        });

        this._countrySelectButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A new controller is built on every click. Its parent layout is set before
                // Create, and it is pushed onto the stack only after Create.
                InternationalNumberLayoutController layoutController = new InternationalNumberLayoutController(_activity,
                        _layoutStackCountroller, _navLayoutID, _navTitleID, PhonePopup.this);
                layoutController._parentLayout = _parentLayout;
                layoutController.Create();
                _layoutStackCountroller.PushLayoutController(layoutController);
            }
        });

        this.addView(layout);
    }

    private void HideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the number field's window token, and it needs the _activity set by Initialize.
        imm.hideSoftInputFromWindow(_phoneNumber.getWindowToken(), 0);
    }

}
