/*
 * Lists device contacts matched by the server. On Create, a background task has ContactsService
 * read the device contacts through the content resolver and sends their phone numbers, with the
 * current game code, in an AddrbookList request. The ET_OnReceivedAddrbookList reply is handed to
 * the service, and the service's list is bound to the ListView. The loading indicator is started
 * inside the task and ended on the reply, on an empty or missing service result, or on cancel.
 * Tapping a row opens FriendInfoLayoutController for the code stored in the row's tag.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.ContactsNestInfo;
import com.valdalin.nest.service.ContactsService;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.adapter.addfriends.ContactsNestInfoListAdapter;
import com.valdalin.nest.ui.main.type.ContactsResult;

import java.util.List;

/**************************************
* Desc : 친구찾기 - 연락처 연동 성공 리스트
****************************************/
public class AddFriendsContactsListLayoutController extends MainLayoutController 
{

    private ListView contactsListView = null;
    private ContactsService contactsService = null;
    private List<ContactsNestInfo> contactsList = null;
    /**
     * task is cleared on success, on NOT_EXISTS_NUMBER and on cancel. A non-null value means a
     * read is still running or ended EMPTY.
     */
    private ContactsDataTask task = null;

    public AddFriendsContactsListLayoutController(Activity targetActivity, LayoutStackController layoutStackController) 
    {
        super(targetActivity, layoutStackController, JCustomFunction.JGetString("ui_addfriends_contacts_nav_title"),
            JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"), JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle", "id"));
    }
    
    @Override
    public void Create() 
    {
        super.Create();
        
        SetLayoutInfo(JCustomFunction.GetResourceID("nest_addfriends_contacts_list", "layout"));

        // The indicator is added before the read starts, and Destroy removes it.
        AddLoadingIndicator();
        AddBackButton();
        
        // The list view is found before the read starts, so the reply path can bind to it. After
        // Destroy it is null, and setListView stops early.
        contactsListView = (ListView) _layout.findViewById(JCustomFunction.GetResourceID("addfriends_contacts_lv", "id"));

        getContactsInfo();
    }

    @Override
    public void Destroy() 
    {
        super.Destroy();
        
        RemoveBackButton();
        RemoveLoadingIndicator();
        
        // Cancelled before the service is dropped, so a read still running ends without acting on
        // this screen.
        if(task != null)
        {
            task.cancel(true);
        }
        
        contactsListView = null;
        contactsList = null;
        contactsService = null;
        task = null;
    }

    @Override
    public void Update(JTypes.EventType eventType, String[] params, long requestID) 
    {
        if(eventType == JTypes.EventType.ET_OnReceivedAddrbookList)
        {
            // params is the server reply. The service merges it first, because setListView reads
            // getContactsList right after.
            contactsService.updateContactsInfo(params);
            
            // ListView Adapter 설정
            setListView();
            
            // This is where loading ends on success; onPostExecute leaves it running for SUCCESS.
            EndLoading();
        }
        else if(eventType == JTypes.EventType.ET_OnSmsInvitation)
        {    
            JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("ui_addfriends_contacts_alert_succes"), JTypes.OK_STRING, null, null);
        }
    }
    
    /**************************************
    * Desc : 연락처 정보 조회 및 설정
    ****************************************/
    private void getContactsInfo()
    {
        // The service is set before the task starts, so doInBackground sees it. If Destroy clears
        // it first, the task returns NOT_EXISTS_NUMBER.
        contactsService = ContactsService.getInstance();
        task = new ContactsDataTask();
        // The null is cast to Void so execute receives a single Void argument for its varargs.
        task.execute((Void)null);
    }
    
    /**************************************
    * Desc : ListView 설정
    ****************************************/
    private void setListView()
    {
        // Guards against a reply that arrives after Destroy has cleared the view.
        if(contactsListView == null)
        {
            return;
        }
        
        contactsList = contactsService.getContactsList();
        
        // A new adapter is built on each reply, and each one is given itemClickListener for its
        // rows.
        ContactsNestInfoListAdapter listAdapter = new ContactsNestInfoListAdapter(_activity, contactsList, itemClickListener);
        // Removes the row dividers.
        contactsListView.setDivider(null);
        contactsListView.setAdapter(listAdapter);
    }

    @Override
    public void Clear() 
    {

    }

    @Override
    public void InitData() 
    {

    }

    /**************************************
     * 연락처 정보 조회
     ****************************************/
    public class ContactsDataTask extends AsyncTask<Void, Void, ContactsResult>
    {
        @Override
        protected ContactsResult doInBackground(Void... params)
        {
            StartLoading();
            
            // A null service means the screen was destroyed before the read began; onPostExecute
            // then only ends loading.
            if(contactsService == null)
            {
            	return ContactsResult.NOT_EXISTS_NUMBER;
            }

            // 연락처 정보 저장
            contactsService.setContactsInfo(_activity.getContentResolver());
            // No contacts were read, so no request is sent and no reply will come.
            if(contactsService.isEmpty())
            {
            	return ContactsResult.EMPTY;
            }

            // The request is sent from the background thread. Its reply later reaches Update as
            // ET_OnReceivedAddrbookList.
            JRequestProcedure.AddrbookList(JData.GetCurrentGameInfo().code, contactsService.getPhoneNumberArray());

            return ContactsResult.SUCCESS;
        }
        
        @Override
        protected void onPostExecute(ContactsResult result)
        {
			// On success, loading stays on until Update receives the reply.
			if(result == ContactsResult.SUCCESS)
			{
				task = null;
			}
			else if(result == ContactsResult.EMPTY)
			{
				// With no contacts there is no reply to end loading, so it ends here along with
				// the alert.
				EndLoading();
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("ui_addfriends_contacts_alert_empty"), JTypes.OK_STRING, null, null);
            }
			else if(result == ContactsResult.NOT_EXISTS_NUMBER)
			{
				task = null;
				EndLoading();
			}
        }

        @Override
        protected void onCancelled()
        {
            // After cancel(true) from Destroy, AsyncTask calls onCancelled instead of
            // onPostExecute, so loading is ended here.
            task = null;
            EndLoading();
        }
    }


    /**************************************
     * 리스트 아이템 클릭 시, 이벤트 처리
     ****************************************/
    View.OnClickListener itemClickListener = new View.OnClickListener() 
    {   
        @Override
        public void onClick(View v) 
        {
            // The row tag holds a code string. An empty string, meaning that row has no code,
            // ignores the tap.
            String selectedNestCode = v.getTag().toString();
            if(selectedNestCode.equals(""))
            {
                return;
            }
            
            FriendInfoLayoutController nextLayoutController = new FriendInfoLayoutController(_activity, _layoutStackController, selectedNestCode, _navLayoutID, _navTitleID);
            nextLayoutController._parentLayout = _parentLayout;
            nextLayoutController.Create();
            
            // The friend screen reuses this screen's navigation ids and is pushed with true.
            _layoutStackController.PushLayoutController(nextLayoutController, true);
        }
    };
}
