/*
 * Builds and runs the entry screen. Create inflates the "nest_entry" layout and adds a hidden
 * centred progress bar. Unless JData.IsFMate() holds, it also builds the avatar-file dialog. It
 * then attaches the layout to the window, creates the seven child controllers made in the
 * constructor under that layout, and cross-links them so they can switch to one another. Update is
 * the event hub: three avatar-file events drive the dialog, and every other event goes to each
 * visible child and then to the login, join, loading and push handling here. Create must run
 * before Show or Update, which use _layout and _alert set there.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.service.ContactsService;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.utility.NestDebug;

import java.io.FileInputStream;
import java.io.IOException;

public class EntryLayoutController extends LayoutController
{
    private ContactsService contactsService;
    /**
     * Only constructs the children; none of them has a parent layout until Create assigns
     * _parentLayout and calls their Create.
     */
    public EntryLayoutController( Activity activity )
    {
        super(activity);
        
    	_loginStartLayoutController		= new LoginStartLayoutController(activity);
    	_loginLayoutController			= new LoginLayoutController(activity);
    	_newIdLayoutController			= new NewIdLayoutController(activity);
    	_smartLoginLayoutController     = new SmartLoginLayoutController(activity);
    	_forgetLayoutController			= new ForgetLayoutController(activity);
    	_greetingLayoutController		= new GreetingLayoutController(activity);
        _notiagreeLayoutController      = new NotifyAgreementLayoutController(activity);
    }
    
    @Override
	public void finalize() throws Throwable
	{
		NestDebug.Log( "EntryLayoutController finalize!!!" );
	}
	
    // ++ LayoutController virtual
    @Override
    public void Create()
    {
        NestDebug.Log("EntryLayoutController=> Create" );
        
        // The layout is inflated with a null root, so it gets no layout params from a parent;
        // addContentView below supplies fill-parent params instead.
        _layout = (ViewGroup)_activity.getLayoutInflater().inflate(JCustomFunction.GetResourceID( "nest_entry", "layout" ), null);

        // This must follow inflation, because AddLoadingIndicator takes its context from _layout
        // and adds the bar to it.
        AddLoadingIndicator();
        
        // _alert is built only here, so the avatar-file events handled in Update rely on IsFMate
        // having been false when Create ran.
        if(!JData.IsFMate()) {
            MakeAvatarManagementDialog(); 
        }

        // addContentView adds the entry layout on top of the activity's existing content rather
        // than replacing it, filling the window in both directions.
        _activity.getWindow().addContentView(_layout, new ViewGroup.LayoutParams((ViewGroup.LayoutParams.FILL_PARENT), (ViewGroup.LayoutParams.FILL_PARENT)));
        
        // Each child needs _parentLayout set before its own Create is called; the greeting child
        // is wired and created before the rest.
        _greetingLayoutController._parentLayout = _layout;
        _greetingLayoutController.Create();
        
        _loginLayoutController._parentLayout = _layout;
        _loginStartLayoutController._parentLayout = _layout;
        _newIdLayoutController._parentLayout = _layout;
        _smartLoginLayoutController._parentLayout = _layout;
        _forgetLayoutController._parentLayout = _layout;
        _notiagreeLayoutController._parentLayout = _layout;
        
        _loginLayoutController.Create();
        _loginStartLayoutController.Create();
        _newIdLayoutController.Create();
        _smartLoginLayoutController.Create();
        _forgetLayoutController.Create();
        _notiagreeLayoutController.Create();
        
        // When IsFMate holds, the five login-flow children are hidden right after creation, while
        // the greeting and notification-agreement children keep whatever visibility their Create
        // gave them.
        if(JData.IsFMate()) {
            _loginStartLayoutController.Show(false);
            _loginLayoutController.Show(false);
            _newIdLayoutController.Show(false);
            _smartLoginLayoutController.Show(false);
            _forgetLayoutController.Show(false);
            
        }
        
        // These cross-links let a child show or hide its siblings directly. They are set only
        // after every Create call, so no child can reach a sibling through them during its own
        // Create.
        _loginStartLayoutController._loginLayoutController = _loginLayoutController;
        _loginStartLayoutController._smartLoginLayoutController = _smartLoginLayoutController;
        _smartLoginLayoutController._loginLayoutController = _loginLayoutController;
        _smartLoginLayoutController._newIdLayoutController = _newIdLayoutController;
        
        
        _loginLayoutController._loginStartLayoutController = _loginStartLayoutController;
        _loginLayoutController._smartLoginLayoutController = _smartLoginLayoutController;

        _forgetLayoutController._loginLayoutController = _loginLayoutController;
        _loginLayoutController._forgetLayoutController = _forgetLayoutController;
  
        _newIdLayoutController._smartLoginLayoutController = _smartLoginLayoutController;
        
        
        // Asks the runtime for a collection after the view tree is built; the JVM may ignore the
        // request.
        System.gc();
    }
   
    
    /**
     * The greeting child is cleared in every mode; the other six children are cleared only when
     * IsFMate is false.
     */
    @Override
    public void Clear()
    {
        NestDebug.Log( "EntryLayoutController => Clear" );
        _greetingLayoutController.Clear();
        if(!JData.IsFMate()) {
            
            _loginStartLayoutController.Clear();
            _loginLayoutController.Clear();
            _newIdLayoutController.Clear();
            _smartLoginLayoutController.Clear();
            _forgetLayoutController.Clear();
            _notiagreeLayoutController.Clear();
        }
        
    }
    
    /**
     * Uses the same split as Clear: the greeting child always, and the remaining children only
     * when IsFMate is false.
     */
    @Override
    public void InitData()
    {
        NestDebug.Log( "EntryLayoutController => InitData" );
        _greetingLayoutController.InitData();
        if(!JData.IsFMate()) {
           
            _loginStartLayoutController.InitData();
            _loginLayoutController.InitData();
            _newIdLayoutController.InitData();
            _smartLoginLayoutController.InitData();
            _forgetLayoutController.InitData();
            _notiagreeLayoutController.InitData();
        }
    }
    
    /**
     * The avatar-file dialog from MakeAvatarManagementDialog; its message is replaced with each
     * removed-file text.
     */
    AlertDialog			_alert;
    
    @Override
    public void Update( EventType eventType, String param[], long requestID )
    {
        // Showing and hiding _alert are posted with runOnUiThread, while the setMessage call for
        // ET_OnRemovedAvatarFile runs on whatever thread called Update.
        switch( eventType )
        {
            case ET_OnBeginAvatarFileManagement:
            {
                _activity.runOnUiThread(new Runnable() { @Override public void run() { _alert.show(); } });
   
                break;
            }
            
            case ET_OnRemovedAvatarFile:
            {
                // Expects param to hold at least one entry, whose text replaces the dialog
                // message.
                _alert.setMessage( param[0] );
                
                break;
            }
            
            case ET_OnFinishedAvatarFileManagement:
            {
                _activity.runOnUiThread(new Runnable() { @Override public void run() { _alert.hide(); } });
                 
                break;
            }
            
            // Any other event is first offered to the children that are visible at that moment,
            // and is then handled below by its type.
            default:
            {
                NestDebug.Log( "EntryLayoutController update => " + eventType.toString() );
                
                // Each child is tested on its own rather than in an else chain, so one event can
                // reach several visible children.
                if( _greetingLayoutController.IsVisible() == true )
                    _greetingLayoutController.Update( eventType, param, requestID );
                
                if(!JData.IsFMate()) {
                    if( _loginStartLayoutController.IsVisible() == true )
                        _loginStartLayoutController.Update( eventType, param, requestID );
                    
                    if( _loginLayoutController.IsVisible() == true )
                        _loginLayoutController.Update( eventType, param, requestID );
                    
                    if( _newIdLayoutController.IsVisible() == true )
                        _newIdLayoutController.Update( eventType, param, requestID );
                    
                    if( _smartLoginLayoutController.IsVisible() == true )
                        _smartLoginLayoutController.Update( eventType, param, requestID );
                    
                    if( _forgetLayoutController.IsVisible() == true )
                        _forgetLayoutController.Update( eventType, param, requestID );
                    
                    // For this event each param entry counts as one user. An empty list opens the
                    // login start screen. Otherwise param[1] equal to the literal "true" triggers
                    // auto-login, and any other value, or a list with no param[1], shows the
                    // password notice.
                    if( eventType == EventType.ET_OnReceiveDeviceUserList )
                    {
                        NestDebug.Log( "EntryLayoutController => UserCount : " + Integer.toString( param.length ) );
                        if( param.length == 0 )
                        {
                            // The login child's _isStart is cleared before the start screen is
                            // shown for an empty device user list.
                            _loginLayoutController._isStart = false;
                            _loginStartLayoutController.Show( true );
                        }
                        else
                        {
                            if(param.length > 1 && param[1].compareTo("true") == 0) {
                                JRequestProcedure.AutoLogin();
                            }else {
                                // A locale code containing "ko" selects the _ko string with its
                                // own button label; any other locale uses the _en string with
                                // JTypes.OK_STRING.
                                if(JCustomFunction.GetLocaleCode().contains("ko")){
                                    JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_havetoset_ko"), "\u022e\ufffd\ufffd", null, null);
                                }else{
                                    JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_havetoset_en"), JTypes.OK_STRING, null, null);
                                }
                            }
                            // newStartFlag is set for any non-empty list, whichever branch ran. It
                            // is read when a matching ET_OnReceiveUserInfo arrives before login.
                            newStartFlag = true;
                            
                            
                           
                        }
                    }
                    
                    // A login or guest login hides all five login-flow children; the greeting and
                    // notification-agreement children are left as they are.
                    if( (eventType == EventType.ET_OnLogin) ||
                            (eventType == EventType.ET_OnGuestLogin) )
                    {
                        _loginStartLayoutController.Show( false );
                        _loginLayoutController.Show( false );
                        _newIdLayoutController.Show( false );
                        _smartLoginLayoutController.Show( false );                       
                        _forgetLayoutController.Show( false );
                        
                    }
                    
                    
                }
                
                // These branches run in every mode, after the child dispatch above.
                if(eventType == EventType.ET_OnReceiveUserInfo)
                {
                    // User info for any ID other than the one JData currently holds is ignored.
                    if(param[0].compareTo(JData.GetUserID()) != 0)
                        return;
                    
                    BasicUserInfo userInfo;
                    userInfo = JData.GetCurrentBasicUserInfo();
                    // The greeting is set and animated only while login has not yet completed and
                    // the stored basic info belongs to that same user ID.
                    if( (JData.GetStatus().didLogin == false) && (userInfo != null) )
                    {
                        if(userInfo.userID.compareTo(JData.GetUserID()) == 0)
                        {
                            _greetingLayoutController.setUser();
                            _greetingLayoutController.ShowAnimation();
                            
                            if(!JData.IsFMate())
                            {
                                // newStartFlag is never reset in this class, so every later
                                // matching user-info event before login calls newStartFileCreate
                                // again.
                                if(newStartFlag) {
                                    _smartLoginLayoutController.newStartFileCreate(_activity);
                                }
                            }
                            
                        }
                    }
                }
                else if(eventType == EventType.ET_OnJoin)
                {
                    // After a join, the start screen is hidden (unless IsFMate holds) and login
                    // proceeds with the stored auth info.
                    if(!JData.IsFMate())
                        ShowLoginStartView(false);
                    JNestManager.LoginUsingAuthInfo();
                }else if( eventType == EventType.ET_OnLogout)
                {
                    // nothing to do on logout
                }
                else if( eventType == EventType.ET_OnStartLoginProcess)
                {
                    // The progress bar stays visible from the start of the login process until
                    // ET_OnEndLoadingProcess hides it.
                    StartLoading();
                }
                else if( eventType == EventType.ET_OnEndLoadingProcess)
                {
                    EndLoading();
                }
                else if( eventType == EventType.ET_OnPushAccepted)
                {
                    // A push-accepted event shows the notification-agreement child in every mode.
                    _notiagreeLayoutController.Show(true);
                }
                
                break;
            }
        }
    }
    
    @Override
    public void Destroy()
    {
        NestDebug.Log("EntryLayoutController => Destroy");
        
        // The layout reference is dropped before the children are destroyed; the view itself is
        // not detached from the window here.
        _layout = null;
        
        _greetingLayoutController.Destroy();
        _forgetLayoutController.Destroy();
        _loginStartLayoutController.Destroy();
        _loginLayoutController.Destroy();
        _newIdLayoutController.Destroy();
        _smartLoginLayoutController.Destroy();
        _greetingLayoutController.Destroy();
    }

    @Override
    public void Show( boolean isShow )
    {
        _isVisible = isShow;
        // GONE is used so that the hidden entry layout takes no space; this requires _layout from
        // Create.
        _layout.setVisibility( _isVisible ? View.VISIBLE : View.GONE );
    }
    // -- LayoutController virtual
    
    @Override
    protected void OnWillShow( boolean isShow ) { }
    
    @Override
    protected void OnShow( boolean isShow ) { }
    
    ////////////////////////////////////////////////////////////////////////////
    
    // Non-Local Members
    LoginStartLayoutController		_loginStartLayoutController;
    LoginLayoutController			_loginLayoutController;
    NewIdLayoutController			_newIdLayoutController;
    SmartLoginLayoutController		_smartLoginLayoutController;
    ForgetLayoutController			_forgetLayoutController;
    GreetingLayoutController		_greetingLayoutController;
    NotifyAgreementLayoutController _notiagreeLayoutController;
    
    // loading indicator
    protected ProgressBar           _loadingIndicator;
    
    /**
     * Thin wrappers that let outside callers toggle a single child without reaching into the
     * fields.
     */
    public void ShowLoginStartView( boolean isShow )
    {
        _loginStartLayoutController.Show( isShow );
    }
    
    public void ShowLoginView( boolean isShow )
    {
        _loginLayoutController.Show( isShow );
    }
    
    ///////////////////////////////////////////////////////////////////////////
    public void ShowNXJWebView() {
        // The intent is built from JCustomFunction._superActivity but started from _activity.
        // IsFMate selects LOGOUT_PAGE, otherwise TRANSFER_PAGE.
        Intent intent = new Intent(JCustomFunction._superActivity, NXJWebActivity.class);

        if(JData.IsFMate()) {
            intent.putExtra("type", NXJWebActivity.LOGOUT_PAGE);
        }else{
            intent.putExtra("type", NXJWebActivity.TRANSFER_PAGE);
        }
        _activity.startActivity(intent);
    }
    ///////////////////////////////////////////////////////////////////////////
  
    public void ShowNewIdView( boolean isShow )
    {
        _newIdLayoutController.Show( isShow );
    }
    
    public void ShowGreetingView( boolean isShow )
    {
        _greetingLayoutController.Show( isShow );
    }

    public void ForgetView( boolean isShow )
    {
        _forgetLayoutController.Show( isShow );
    }
    
    public void MakeAvatarManagementDialog()
    {
        // The dialog starts with the message "0", which ET_OnRemovedAvatarFile replaces. Because
        // it is not cancelable, back presses and outside touches do not close it. It closes either
        // through Stop, which also calls StopAvatarFileManagement, or through
        // ET_OnFinishedAvatarFileManagement.
        AlertDialog.Builder build = new AlertDialog.Builder( _activity );
        
        build.setMessage( "0" );
        build.setCancelable( false );
        
        build.setPositiveButton( "Stop", new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                JNestManager.StopAvatarFileManagement();
            }
        } );
        
        _alert = build.create();
        _alert.setTitle( "Deleting avatar files..." );
    }
    AlertDialog.Builder	_avatarFileDlg;
    
    /**
     * Set by a non-empty ET_OnReceiveDeviceUserList and read on a matching ET_OnReceiveUserInfo.
     */
    boolean newStartFlag = false;
    public boolean newStartFlagFileIsExist(Context context) //파일 유무를 검사한다.
    {
        try
        {
            // Any IOException while opening or reading counts as the file being absent. The
            // contents are read into a buffer and discarded. An empty file still counts as
            // present: available() is 0, read on a zero-length buffer returns 0, and the loop
            // ends.
            FileInputStream fis = context.openFileInput("new_start_flag.dat");
            int size = fis.available();
            byte[] buffer = new byte[size];
            while( fis.read(buffer) > 0);
            fis.close();
            NestDebug.Log("newStartFlagFileIsExist => exist" );
            return true;
        } catch (IOException ex)
        {
            NestDebug.Log("newStartFlagFileIsExist => not exist" );
            return false;
        }
    }
 
    
    protected void StartLoading()
    {
        // Both loading methods tolerate a missing indicator, for example when called before Create
        // has added it.
        if(_loadingIndicator != null ) {
            _loadingIndicator.setVisibility(View.VISIBLE);
        }
    }
    protected void EndLoading()
    {
        if(_loadingIndicator != null ) {
            _loadingIndicator.setVisibility(View.GONE);
        }
       
    }
    
    protected void AddLoadingIndicator()
    {
        // The bar takes JCustomFunction.GetPixel(50) as both width and height, with centring rules
        // that apply only inside a RelativeLayout parent. It is added hidden as the last child of
        // _layout, so it draws above views added earlier.
        _loadingIndicator = new ProgressBar(_layout.getContext());
        
        int widthHeight = JCustomFunction.GetPixel(50);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);

        _loadingIndicator.setLayoutParams(param);
        
        _loadingIndicator.setVisibility(View.GONE);
        _layout.addView(_loadingIndicator);
    }
    
}
