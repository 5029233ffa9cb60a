/*
 * Screen for writing a story entry: a length-limited text box with a live remaining-character
 * counter, an emotion picker overlay, and a send button. Sending normalizes line breaks and calls
 * JRequestProcedure.TodayWrite with the user ID and chosen emotion ID. It keeps the returned
 * request ID so Update reacts only to the matching reply. When an ET_OnTodayWrite reply arrives,
 * it ends loading, shows a confirmation, and pops this screen. Create must run before the views or
 * listeners exist, because SetResource looks them up in _layout.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.mystory.EmotionSelectorLayoutController;

public class MyStoryWriterLayoutController extends MainLayoutController {

	// 이 개수 이상의 줄바꿈이 있으면 줄바꿈을 공백으로 바꾼다.
	private static final int	MAX_RETURNCOUNT			= 5;

	private OverwrappedImageButton _sendButton;
	private OverwrappedImageButton _emotionButton;	
	/**
	 * Zero means nothing has been sent yet. Once set, it blocks further sends and filters the
	 * events in Update; the shown code never resets it.
	 */
	private long				_requestID 				= 0;
	private EditText			_editText;
	private TextView			_limitTextView;

	private	String				_userID;
	/**
	 * Visibility of the emotion picker as toggled by this controller; it is passed to SetShow
	 * after every change.
	 */
	private boolean				_isEmoSelShow;
	private EmotionSelectorLayoutController	_emoSelLayoutController;
	/**
	 * Emotion ID sent with the entry; it is 1 until ModifyEmotion replaces it.
	 */
	private int					_emotionID;
	
	/**
	 * 생성자
	 */
	public MyStoryWriterLayoutController(Activity parent, LayoutStackController stackController, int navLayoutID, int navTitleID, String userID) {
		super(parent, stackController, JCustomFunction.JGetString("ui_mystory_header_mine"), navLayoutID, navTitleID);		
		_userID = userID;

		// EmotionSelector
		_emoSelLayoutController	= new EmotionSelectorLayoutController(parent);
		_emotionID = 1;		
	}
	
	public MyStoryWriterLayoutController(Activity parent, LayoutStackController stackController, String userID) {
		// Same as the other constructor, but it uses the home navigation bar and title view
		// resource IDs.
		super(	parent, 
				stackController, 
				JCustomFunction.JGetString("ui_mystory_header_mine"), 
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), 
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id") );
		_userID = userID;

		// EmotionSelector
		_emoSelLayoutController	= new EmotionSelectorLayoutController(parent);
		_emotionID = 1;		
	}
	
	/**
	 * 자원을 삭제한다.
	 */
	@Override
	public void Clear() {
		// Only the emotion picker holds resources released here.
		_emoSelLayoutController.Clear();
	}
	
	/**
	 * 레이아웃 생성
	 */
	@Override
	public void Create() {
		
		super.Create();
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_mystorywriter", "layout"));
		
		_isEmoSelShow	= false;
		
		// EmotionSelector
		_emoSelLayoutController._mainLayoutController = this;
		// The picker is linked back to this controller and attached to this screen's layout, then
		// created hidden to match _isEmoSelShow being false.
		_emoSelLayoutController._parentType = EmotionSelectorLayoutController.ParentType.MyStoryWriteView;
		_emoSelLayoutController._parentLayout = _layout;
		_emoSelLayoutController.Create();
		_emoSelLayoutController.Show(false);
		
		// 리소스 적용
		SetResource();
		
		// 백버튼
		AddBackButton();
		
		// 로딩 인디케이터 추가
		AddLoadingIndicator();
	}
	
	/**
	 * 리소스를 해제한다.
	 */
	@Override
	public void Destroy() {
		
		_emoSelLayoutController.Destroy();
		
		super.Destroy();
	}
	
	@Override
	public void InitData() {
		_emoSelLayoutController.InitData();
	}
	
	@Override
	protected void OnShow(boolean isShow) {
		
		// 부모 호출
		super.OnShow(isShow);
		
		// 키보드 해제
		HideSoftKeyboard();
	}
	
	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.MyStoryWriter;
	}
	
	/**
	 * 업데이트
	 */
	@Override
	public void Update(JTypes.EventType eventType, String[] result, long requestID) {
		
		// Drops replies to other requests. Before a send, only events carrying ID 0 get past this
		// check.
		if ( _requestID != requestID ) return;
		
		if ( eventType == JTypes.EventType.ET_OnTodayWrite ) {
			// The reply is handled through runOnUiThread because ending loading and showing a
			// dialog touch views.
			_activity.runOnUiThread(new Runnable() {
			     @Override
			     public void run() {
			    	 EndLoading();
			    	 JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("ui_mystory_write_send_ok_msg"), JCustomFunction.JGetString("ui_mystory_write_send_ok_btn"), null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								_layoutStackController.PopLayoutController();
								HideSoftKeyboard();
							}
			    	 });
			     }
			});
		}
		
		// EmoSel 업데이트
		if ( _emoSelLayoutController.IsVisible() ) {
			// The picker receives only events that passed the request ID filter, and only while it
			// is visible.
			_emoSelLayoutController.Update(eventType, result, requestID);
		}
		
	}
	
	private void SetResource() {
		
		// 레이아웃을 누르면 EmoSel를 감춘다.
		_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Tapping anywhere on the background closes the picker; the click sound is turned
				// off for this tap target.
				_isEmoSelShow = false;				
				_emoSelLayoutController.SetShow(_isEmoSelShow);
			}
		});
		
		_layout.setSoundEffectsEnabled(false);
		
		// 컨텐츠
		int resID = JCustomFunction.GetResourceID("nest_main_mystorywriter_bt_send", "id");
		_sendButton = (OverwrappedImageButton)_layout.findViewById(resID);

		resID = JCustomFunction.GetResourceID("nest_main_mystorywriter_bt_emotion", "id");
		_emotionButton = (OverwrappedImageButton)_layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_main_mystorywriter_et_edit", "id");
		_editText = (EditText)_layout.findViewById(resID);
		// Focus goes to the editor so typing can start at once.
		_editText.requestFocus();
		
		resID = JCustomFunction.GetResourceID("nest_main_mystorywriter_tv_limit", "id");
		_limitTextView = (TextView)_layout.findViewById(resID);
		
		// 보내기 버튼
		_sendButton.SetContent(null, JCustomFunction.JGetString("ui_commwriter_send"));
		_sendButton.SetTextColor(Color.WHITE);
		_sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// 이미 보낸 경우
				if ( _requestID != 0 ) return;
				
				// 스트링이 없는 경우
				if ( _editText.getText().toString().length() == 0 ) return;
				
				// 빈 공백만으로 이루어진 스트링인 경우
				if ( JCustomFunction.IsOnlySpaceString(_editText.getText().toString()) == true ) return;
				
				// 내용 보내기
				String temp = AdjustString(_editText.getText().toString());
				// The request ID is stored and the button disabled before loading starts, so a
				// second tap cannot send a duplicate entry.
				_requestID = JRequestProcedure.TodayWrite(_userID, _emotionID, temp);
				_sendButton.setEnabled(false);
				
				// 로딩 시작
				StartLoading();
			}
		});

		// 감정 기록 버튼
		resID = JCustomFunction.GetResourceID("nest_mystoryicon_default", "raw");
		_emotionButton.setBackgroundResource(resID);
		_emotionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// 버튼 토글
				_isEmoSelShow = !_isEmoSelShow;
				
				HideSoftKeyboard();
				
				_emoSelLayoutController.SetShow(_isEmoSelShow);
			}
		});

		// 글자 수 제한
		InputFilter[] filters = new InputFilter[1];  
		// The system filter truncates input at the limit; the watcher below only warns and updates
		// the counter.
		filters[0] = new InputFilter.LengthFilter(JTypes.MAX_MESSAGE_LETTERCOUNT);
		_editText.setFilters(filters);
		
		// 글자 수
		_editText.addTextChangedListener(new TextWatcher() {
			
			// 글자수 변화 시작
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// This check runs before the edit is applied, so the warning appears whenever an
				// edit begins with the text already at the limit.
				if ( _editText.getText().toString().length() >= JTypes.MAX_MESSAGE_LETTERCOUNT ) {
					String title = JTypes.NEST_NAME;
					String msg = JCustomFunction.JGetString("msg_over140err");
					String btnString1 = JTypes.OK_STRING;
					JCustomFunction.ShowMessageBox(title, msg, null, btnString1, null);
				}
			}
			
			// 글자수 변화중
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Shows how many characters remain. For example, with 10 characters typed it shows
				// the limit minus 10.
				_limitTextView.setText(Integer.toString(JTypes.MAX_MESSAGE_LETTERCOUNT - _editText.getText().toString().length()));
			}
			
			// 글자수 변화 종료
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * 소프트키보드 감추기
	 */
	private void HideSoftKeyboard() {
		
		InputMethodManager imm;
		imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the editor's window token, so _editText must already be looked up, which means
		// Create must have run.
		imm.hideSoftInputFromWindow(_editText.getApplicationWindowToken(), 0);
	}

	/**
	 * Example: "a\n\n\nb" collapses to "a\nb" and keeps its single break. "a\nb\nc\nd\ne\nf" has
	 * five breaks, so all of them become spaces, giving "a b c d e f".
	 */
	private String AdjustString(String inputString) {
		
		String outputString = inputString;
		
		// 2개 이상의 연속 '\n'을 하나로 줄인다
		outputString = outputString.replaceAll("\n{2,}", "\n");
		
		// 5개 이상의 '\n' 감지
		int returnCount = 0;
		int i = 0;
		// The count stops at the fifth newline because reaching the threshold is all that matters.
		for ( ; i < outputString.length(); i++) {
			if ( outputString.charAt(i) == '\n' ) returnCount++;
			if ( returnCount >= MAX_RETURNCOUNT ) break;
		}
		if ( returnCount >= MAX_RETURNCOUNT ) {
			outputString = outputString.replaceAll("\n", " ");
		}
		
		return outputString;
	}

	/**
	 * Stores the picked emotion for the next send and shows its image on the emotion button.
	 */
	public void ModifyEmotion(int emoID) {
		
		_emotionID = emoID;
		Bitmap bitmap = JCustomFunction.GetMyStoryEmotionImage(emoID);
		_emotionButton.SetContent(bitmap, null);
	}
	
	/**
	 * Unlike the emotion button, this hides the keyboard only when the picker opens.
	 */
	public void ToggleEmotionSelector() {
		
		// 버튼 토글
		_isEmoSelShow = !_isEmoSelShow;
		
		// 키보드 감추기
		if ( _isEmoSelShow ) HideSoftKeyboard();
		
		_emoSelLayoutController.SetShow(_isEmoSelShow);
	}
}
