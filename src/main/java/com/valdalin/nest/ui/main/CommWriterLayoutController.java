/*
 * Builds the screen for writing either a board post or a direct message, chosen by Type when the
 * controller is constructed. Create inflates the layout, and SetResource binds the views, fills
 * the board category table and wires the send, category and text-watch listeners. A send click
 * issues one request through JRequestProcedure and keeps its ID in _requestID. Update then reacts
 * only to events carrying that same ID: it closes the loading indicator and, on success, pops this
 * screen off the layout stack. The constructor, the category dialog and the send path share
 * _currentCategoryType as a position in _categoryTable.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.ArticleCategoryInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

import java.util.Vector;

public class CommWriterLayoutController extends MainLayoutController {
	
	/**
	 * Decides what the constructor's extra object means, which title the screen gets, whether the
	 * category controls are shown and which request a send issues.
	 */
	public enum Type {
		Boards,
		Messages
	}
	
	// Function
	public void InitData() {}	
	
	// Override function
	public void Create() {
		super.Create();
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_commwriter", "layout"));
		
		SetResource();
		
		// 뒤로가기 버튼 만들기
		AddBackButton();
		
		// 로딩 인디케이터
		AddLoadingIndicator();
	}
	
	public void Destroy() {
		super.Destroy();
	}
	
	protected void OnShow(boolean isShow) {
		super.OnShow(isShow);
		HideSoftKeyboard();
	}
	
	public void Clear() {		
	}
	
	
	/**
	 * Ignores events that arrive before the layout is loaded, and any event whose requestID
	 * differs from the pending _requestID, so replies to other requests leave this screen
	 * untouched.
	 */
	public void Update(final JTypes.EventType eventType, final String[] parameters, long requestID) {
		if (_isLoaded == false) {
			return;
		}
		
		// After a successful board post this calls SetBoardPostingTick, then on the UI thread
		// stops loading and shows a box whose OK button pops this screen and hides the keyboard.
		if (eventType == JTypes.EventType.ET_OnBDWrite && requestID == _requestID) {
			JCustomFunction.SetBoardPostingTick();
			
			// 결과 알림창을 보여준다
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					EndLoading();
					
					JCustomFunction.ShowMessageBox(
							JTypes.NEST_NAME,
							JCustomFunction.JGetString("msg_msguploaded"),
							JTypes.OK_STRING,
							null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									_layoutStackController.PopLayoutController();
									HideSoftKeyboard();
								}
							});					
					
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnMsgSend && requestID == _requestID) {
			// Follows the same flow as a board post but without the posting tick, and here the box
			// is shown before EndLoading.
			_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					JCustomFunction.ShowMessageBox(
							JTypes.NEST_NAME,
							JCustomFunction.JGetString("msg_msgsent"),
							JTypes.OK_STRING,
							null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									_layoutStackController.PopLayoutController();
									HideSoftKeyboard();
								}
							});
					
					EndLoading();
				}
			});			
		}
		else if (eventType == JTypes.EventType.ET_OnBDWriteError && requestID == _requestID) {
			// 게시글 업로드 에러
			_requestID = 0;
			
			_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					EndLoading();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnWrongResponseCode && requestID == _requestID) {
			// Clearing the ID on either failure lets the send button issue a new request, since it
			// refuses to send while _requestID is nonzero.
			_requestID = 0;
			
			_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					EndLoading();
				}
			});
			
		}
		else if (eventType == JTypes.EventType.ET_OnQuitUserID && _requestID == requestID) {
			// Unlike the branches above, these two show their box and end loading directly on the
			// calling thread rather than through runOnUiThread. The OK button pops the screen only
			// when the controller is not frozen.
			JCustomFunction.ShowMessageBox(
					JTypes.NEST_NAME,
					JCustomFunction.JGetString("msg_cantsendtoquituser"),
					JTypes.OK_STRING,
					null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (IsFreezing() == false) {
								_layoutStackController.PopLayoutController();								
							}
						}
					});
			_requestID = 0;
			EndLoading();
		}
		else if (eventType == JTypes.EventType.ET_OnBlockUserID && _requestID == requestID) {
			JCustomFunction.ShowMessageBox(
					JTypes.NEST_NAME,
					JCustomFunction.JGetString("msg_cantsendtoblockuser"),
					JTypes.OK_STRING,
					null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (IsFreezing() == false) {
								_layoutStackController.PopLayoutController();								
							}
						}
					});
			_requestID = 0;
			EndLoading();
		}
		
	
	}
	
	// Data
	private Type _type;
	
	private ImageButton _categoryButton;
	private TextView _categoryTextView;
	
	private OverwrappedImageButton _sendButton;
	private EditText _editText;
	private TextView _limitTextView;
	private TextView _infoTextView;
	
	
	/**
	 * Set only for Messages; it is the target of MessageSend and is shown in the info line.
	 */
	private String _receiverID;
	
	
	/**
	 * Position in _categoryTable of the chosen board category, not the category's own index; -1
	 * means none is chosen and blocks sending a board post.
	 */
	private int _currentCategoryType = -1;
	
	/**
	 * Dialog items start one past table position 0 because the list is built from entry 1 onward,
	 * so which + 1 maps back: choosing the first item (which 0) selects _categoryTable entry 1.
	 */
	public class ShowCategoryList implements DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 선택한 메뉴 아이템 인덱스를 전달한다
			ChangeCategory(which + 1);
		}	
	};

	
	/**
	 * Holds only categories whose index is 10 or more, in the order JData returns them; it is
	 * filled once in SetResource, for Boards only.
	 */
	private Vector<ArticleCategoryInfo> _categoryTable = new Vector<ArticleCategoryInfo>();
	
	/**
	 * 0 means no request is pending; otherwise it holds the ID returned by the last send, which
	 * Update compares against requestID.
	 */
	private long _requestID = 0;
	
	/**
	 * Line-break count at which AdjustString flattens every break into a space.
	 */
	private final static int MAX_RETURNCOUNT = 5;
	
	
	// Constructor
	public CommWriterLayoutController(Activity activity, LayoutStackController layoutStackController, Type type, int navLayoutResourceID, int navTitleTextResourceID, Object object) {
		// The title string is chosen from the type before the base constructor runs.
		super(activity,
				layoutStackController,
				(type == Type.Boards) ?
						JCustomFunction.JGetString("ui_commwritertitle_board") : JCustomFunction.JGetString("ui_commwritertitle_message"),
						navLayoutResourceID,
						navTitleTextResourceID);
		
		_type = type;
		
		// Type에 따라 수신자 ID 또는 카테고리 번호를 저장
		if(type == Type.Messages){
			_receiverID = (String) object;
		}else{
			// Unboxing assumes the caller passed a non-null Integer for Boards; the value is used
			// as a table position once SetResource fills the table.
			_currentCategoryType = (Integer) object;
		}
	}
	
	// Function
	private void ChangeCategoryTitle() {
		// Requires _currentCategoryType to be a valid position in _categoryTable; -1 or a value
		// past the end throws.
		_categoryTextView.setText(_categoryTable.get(_currentCategoryType).title);
	}
	
	// 화면의 Layout 및 Resource를 설정한다
	private void SetResource() {		
		// Called from Create after SetLayoutInfo, since every findViewById here reads _layout.
		int resID = JCustomFunction.GetResourceID("nest_main_commwriter_bt_send", "id");
		_sendButton = (OverwrappedImageButton) _layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_main_commwriter_et_edit", "id");
		_editText = (EditText) _layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_main_commwriter_tv_limit", "id");
		_limitTextView = (TextView) _layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_main_commwriter_tv_info", "id");
		_infoTextView = (TextView) _layout.findViewById(resID);
		
		
		// Type에 따른 설명 표시 
		if (_type == Type.Boards) {
			_infoTextView.setText(JCustomFunction.JGetString("ui_board_choose_category"));
			
			// 카테고리 데이터 중 index가 10이상인 데이터만 표시
			int categoryCount = JData.GetArticleCategoryCount();
			// Each category is copied into a fresh info object because the table keeps a reference
			// to every one it adds.
			for (int i = 0; i < categoryCount; i++) {
				ArticleCategoryInfo info = new ArticleCategoryInfo();
				
				JData.FillArticleCategoryInfo(i, info);
				// index must parse as an integer or parseInt throws NumberFormatException; a
				// category numbered 12 is kept, one numbered 3 is dropped.
				if(Integer.parseInt(info.index)>=10)
					_categoryTable.add(info);
			}
		}
		else {
			_infoTextView.setText(String.format(JCustomFunction.JGetString("ui_commwriter_message_subtitle"), _receiverID));
		}
		
		_sendButton.SetContent(null, JCustomFunction.JGetString("ui_commwriter_send"));
		_sendButton.SetTextColor(Color.WHITE); 
		_sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 이미 업로드를 위한 대기중이면
				if (_requestID != 0) {
					// Blocks a second send while a reply is still awaited.
					return;
				}
				
				if(_editText.getText().toString().length() == 0)
					return;
				
				// Text made only of spaces is not sent, just like empty text.
				if(JCustomFunction.IsOnlySpaceString(_editText.getText().toString())) {
					return;
				}
				
				if (_type == Type.Messages) {
					// The text goes through AdjustString first, so what is sent can differ from
					// what is shown in the field.
					_requestID = JRequestProcedure.MessageSend(JData.GetUserID(), _receiverID, AdjustString(_editText.getText().toString()));
				}
				else if (_type == Type.Boards) {
					if (_currentCategoryType == -1) {
						JCustomFunction.ShowMessageBox(
								JTypes.NEST_NAME,
								JCustomFunction.JGetString("ui_board_msg_choose_category"),
								JTypes.OK_STRING,
								null,
								null);
						// Returns before StartLoading and without setting _requestID, so the user
						// can pick a category and press send again.
						return;
					}
					
					// Sends the index string stored on the table entry, not the position held in
					// _currentCategoryType.
					_requestID = JRequestProcedure.WriteBoard(_categoryTable.get(_currentCategoryType).index, AdjustString(_editText.getText().toString()));
				}
				// 로딩 인디케이터 시작
				StartLoading();
				
				
			}
		});
		
		resID = JCustomFunction.GetResourceID("nest_main_commwriter_bt_category", "id");
		_categoryButton = (ImageButton) _layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_main_commwriter_tv_category", "id");
		_categoryTextView = (TextView) _layout.findViewById(resID);
		
		// 메세지 Layout에서는 게시판 카테고리를 숨김
		if (_type == Type.Boards) {
			if (_currentCategoryType == -1) {
				_categoryTextView.setText(JCustomFunction.JGetString("ui_board_noncategory"));
			}
			else {
				ChangeCategoryTitle();
			}
			
			_categoryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// While the controller is frozen the dialog is not opened.
					if(IsFreezing() == true)
						return;
					
					
					Vector<String> vectorStringArray = new Vector<String>();
					
					// Starts at 1, so table entry 0 is never offered; with four entries the dialog
					// lists entries 1, 2 and 3.
					for (int i = 1; i < _categoryTable.size(); i++) {
						vectorStringArray.add(_categoryTable.get(i).title);
					}
					
					String[] stringArray = vectorStringArray.toArray(new String[vectorStringArray.size()]);
					
					// 다이얼로그를 만들어서 보여준다
					new AlertDialog.Builder(JCustomFunction._currentActivity)
							.setTitle(JCustomFunction.JGetString(""))
							.setItems(stringArray, new ShowCategoryList())
							.show();
					
				}
			});
		}
		else {
			_categoryButton.setVisibility(View.GONE);
			_categoryTextView.setVisibility(View.GONE);
		}
		
		
		// EditText 140자로 글자수 제한
		InputFilter[] FilterArray = new InputFilter[1];
		// The length filter stops input past JTypes.MAX_MESSAGE_LETTERCOUNT characters; the
		// watcher below only reports the limit.
		FilterArray[0] = new InputFilter.LengthFilter(JTypes.MAX_MESSAGE_LETTERCOUNT);
		_editText.setFilters(FilterArray);
		_editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the characters left: with 25 characters typed, the label shows the limit
				// minus 25.
				_limitTextView.setText(Integer.toString(JTypes.MAX_MESSAGE_LETTERCOUNT - _editText.getText().toString().length()));				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Warns only when the field is already full and the pending change adds more
				// characters than it replaces (after > count); deletions and same-length
				// replacements pass silently.
				if (_editText.getText().toString().length() >= JTypes.MAX_MESSAGE_LETTERCOUNT && after > count) {
					JCustomFunction.ShowMessageBox(
							JTypes.NEST_NAME,
							JCustomFunction.JGetString("msg_over140err"),
							null,
							JTypes.OK_STRING,
							null);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
	}
	
	// 소프트 키보드를 명시적으로 감춘다
	private void HideSoftKeyboard() {		
		// Uses _editText's window token, so SetResource must have run first; OnShow and the
		// success dialogs call this.
		InputMethodManager inputMethodManager = (InputMethodManager) _activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
	}
	
	
	// Function
	
	// 연속된 "\n"을 하나로 줄이고, "\n"이 5번 이상이면 모두 ' '로 바꾼다
	private String AdjustString(String originString) {
		// Example: "a\n\n\nb" becomes "a\nb" and keeps its one break. "a\nb\nc\nd\ne\nf" still has
		// five breaks after collapsing, which reaches MAX_RETURNCOUNT, so it becomes "a b c d e
		// f". The loop stops counting as soon as the limit is reached.
		String returnString = originString.replaceAll("\n{2,}", "\n");
		
		int terminateCount = 0;
		
		for (int i = 0; i < returnString.length(); i++) {
			// 종료문자 카운트 증가
			if (returnString.charAt(i) == '\n') {
				terminateCount++;
			}
			
			// 조건에 해당되면 빠져나간다
			if (terminateCount >= MAX_RETURNCOUNT) {
				break;
			}
		}
		
		// 5번 이상이면 '\n'대신 ' ' 문자열로 대체해준다.
		return (terminateCount >= MAX_RETURNCOUNT) ? returnString.replaceAll("\n", " ") : returnString;
	}
	
	// 게시판 카테고리를 변경한다
	private void ChangeCategory(int index) {
		// Ignores a repeat of the current choice and does nothing when JData reports no categories
		// at all.
		if (_currentCategoryType == index) {
			return;
		}
		
		if (JData.GetArticleCategoryCount() == 0) {
			return;
		}
		
		_currentCategoryType = index;
		ChangeCategoryTitle();
	}
}
