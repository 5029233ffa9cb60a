package com.valdalin.nest;

import android.app.Activity;

/**
 * @file NestManager.java
 * @ingroup com.valdalin.nest
 * @brief Nest SDK를 초기화하고 기본설정을 관리하는 Class
 * @details
 * Nest SDK의 데이터, 각종 정보, 초기화, 설정을 처리하는 클래스
 */
public class NestManager {
	static private NestManager _instance;

	private Setting _setting;
	private DeviceInfo _deviceInfo;
	private NestSocial _social;
	private NestUser _user;
	private NestLeaderBoards _leaderboards;
	private Responsor _responsor;

	/**
	 * Created lazily on first call and not synchronized. The constructor is public, so other
	 * instances can also be made directly.
	 */
	static public NestManager SharedInstance() {
		if (_instance == null)
			_instance = new NestManager();

		return _instance;
	}

	/**
	 * Only allocates the helper objects. None of them is initialized until the full Initialize
	 * overload runs.
	 */
	public NestManager() {
		_setting = new Setting();
		_deviceInfo = new DeviceInfo();
		_social = new NestSocial();
		_user = new NestUser();
		_leaderboards = new NestLeaderBoards();
	}

	/**
	 * @fn void Initialize(Activity activity)
	 * 시작화면에서 Nest UI를 처리하기 위해 Activity를 설정한다.
	 * @param activity 어플리케이션 실행 화면
	 */
	public void Initialize(Activity activity) {
		// Sets up only the activity, the UI controller and the polling timer. It does no native
		// SDK initialization and sets no responsor.
		JNest.SharedInstance().Initialize(activity);
	}

	/**
	 * Event receivers are removed before the native teardown.
	 */
	public void Destroy() {
		JNestManager.UnregistAllEventReceiver();
		NestDestroy();
	}

	/**
	 * @fn void Initialize(Activity activity, boolean useTestServer, Responsor responsor, String appId, String appKey,
	 *		String appSecret, boolean enableAutoLogin, boolean enablePush, int timeout)
	 * Nest SDK사용을 위하여 자격 확인 및 필요한 환경을 설정한다.
	 * @param activity 어플리케이션 실행 화면
	 * @param useTestServer 테스트 서버 사용 여부
	 * @param responsor 반환값에 대한 처리 Interface
	 * @param appId 애플리케이션 아이디
	 * @param appKey 애플리케이션 키
	 * @param appSecret 애플리케이션 시크릿 또는 토큰키 (SNS타입에 따라서 달라진다. 소셜 타입으로 회원을 생성할때 사용한다.)
	 * @param enableAutoLogin 자동 로그인 설정
	 * @param enablePush 수신 메시지에 대한 푸시 알림 설정
	 * @param timeout 서버 요청 timeout 설정
	 */
	public void Initialize(Activity activity, boolean useTestServer, Responsor responsor, String appId, String appKey,
			String appSecret, boolean enableAutoLogin, boolean enablePush, int timeout) {
		// Order matters here. Initialize(activity) loads the native library through JNest's class
		// initialization and stores the activity before any native call. The user, social and
		// leaderboard objects are initialized only after NestInitialize.
		Initialize(activity);
		// Set before NestInitialize, so the responsor is already in place for anything that step
		// triggers.
		SetResponsor(responsor);
		NestInitialize(useTestServer, appId, appKey, appSecret, enableAutoLogin, enablePush, timeout);
		_user.Initialize();
		_social.Initialize();
		_leaderboards.Initialize();
	}

	/**
	 * @fn void HideMainView()
	 * 다양한 기능의 정보를 선택할 수 있는 메인 화면을 사라지게 한다.
	 */
	public native void HideMainView();

	/**
	 * @fn boolean IsShowMainView()
	 * 다양한 기능의 정보를 선택할 수 있는 메인 화면이 현재 사라져 있는지의 여부를 확인한다.
	 * @return true - ShowMainView()를 호출하지 않았거나 HideMainView()를 이미 불렸거나,
	 *         false - 메인화면이 보이거나, 자동로그인에 의해서 메인화면이 올라가고 있는 상태거나, 빈화면일 때
	 */
	public native boolean IsShowMainView();

	/**
	 * @fn void Login()
	 * Nest 회원 등록 혹은 로그인을 한다.
	 */
	public native void Login();

	/**
	 * Shows no prompt. It reports coordinates 0,0 to the location manager through JNest.
	 */
	public void CheckLocationAgreement(){
		JNest.SharedInstance().LocationAgreementMsgBox();
	}
	
	/**
	 * @fn void NestDestroy()
	 * Nest SDK를 종료한다.
	 */
	public native void NestDestroy();

	/**
	 * @fn void NestInitialize(boolean useTestServer, String appId, String appKey, String appSecret, boolean enableAutoLogin, boolean enablePush, int timeout)
	 * Nest SDK 동작을 위해 사용할 정보를 설정한다.
	 * @param useTestServer 테스트 서버 사용 여부
	 * @param appId 발급받은 애플리케이션 아이디
	 * @param appKey 발급받은 애플리케이션 키
	 * @param appSecret 발급받은 애플리케이션 시크릿 또는 토큰키 (SNS타입에 따라서 달라진다. 소셜 타입으로 회원을 생성할때 사용한다.)
	 * @param enableAutoLogin 자동 로그인 설정
	 * @param enablePush 수신받는 메시지 설정(푸시 수신 여부)
	 * @param timeout Timeout 설정
	 */
	public native void NestInitialize(boolean useTestServer, String appId, String appKey, String appSecret, boolean enableAutoLogin, boolean enablePush, int timeout);

	/**
	 * @fn void Pause()
	 * 어플리케이션이 active 상태가 아닐 때 처리한다. (백그라운드 상태: Activity의 onPause())
	 */
	public native void Pause();

	/**
	 * @fn void Resume()
	 * 어플리케이션이 active 상태일 때 처리한다. (활성화 상태: Activity의 onResume())
	 */
	public native void Resume();

	/**
	 * @fn void ShowEditMyInfoView()
	 * Nest 사용자 정보를 설정하는 화면을 보여준다.
	 */
	public native void ShowEditMyInfoView();

	/**
	 * @fn void ShowMainView()
	 * 다양한 기능의 정보를 선택할 수 있는 메인 화면을 보여준다.
	 */
	public native void ShowMainView();

	/**
	 * @fn void ShowMyInfoView()
	 * Nest 사용자 등록 및 로그인 정보를 입력하는 화면을 보여준다.
	 */
	public native void ShowMyInfoView();

	/**
	 * Get - DeviceInfo
	 * 
	 * @return DeviceInfo
	 */
	public DeviceInfo GetDeviceInfo() {
		return _deviceInfo;
	}

	/**
	 * Get - LeaderBoards
	 * 
	 * @return LeaderBoards
	 */
	public NestLeaderBoards GetLeaderBoards() {
		return _leaderboards;
	}

	/**
	 * Get - Responsor
	 * 
	 * @return Responsor
	 */
	public Responsor GetResponsor() {
		// Null until SetResponsor is called, which includes the case where only the one-argument
		// Initialize was used.
		return _responsor;
	}

	/**
	 * Get - Social
	 * 
	 * @return Social
	 */
	public NestSocial GetSocial() {
		return _social;
	}

	/**
	 * Get - Setting
	 * 
	 * @return Setting
	 */
	public Setting GetSetting() {
		return _setting;
	}

	/**
	 * Get - User
	 * 
	 * @return NestUser
	 */
	public NestUser GetUser() {
		return _user;
	}

	/**
	 * @fn void SetResponsor(Responsor resp)
	 * Nest의 설정 정보를 반환받기 위해 Responsor를 설정한다.
	 * @param resp Nest의 응답값을 처리하기 위한 Responsor
	 */
	public void SetResponsor(Responsor resp) {
		// Replaces any earlier responsor. Null is not rejected.
		_responsor = resp;
	}

	/**
	 * Callbacks the SDK makes to the app. They are installed with SetResponsor or the full
	 * Initialize.
	 */
	public interface Responsor {
		/**
		 * @fn void OnAvatarChanged()
		 * Nest Main View가 보이고 있는 동안에 자신의 Avatar 사진을 변경하는 화면까지 다 보였을 때 실행된다.
		 * 이 함수가 호출되면 Nest Main View가 걷치는 곳에서 자신의 정보와 사진을 관리하고 있는 Activity를 받아 사진을 수정할 수 있도록 해야한다.
		 * SetUserImage(bitmap)을 호출하여 정보를 수정한다.
		 */
		public void OnAvatarChanged();
		
		/**
		 * @fn void Responsor OnClosed()
		 * 로그인 화면을 닫았을 때 호출.
		 */
		public void OnClosed();
		
		/**
		 * @fn OnFriendActionButton(String userID);
		 * 특정 유저에 대한 액션 버튼이 눌렸을 때 호출.
		 * @param userID 선택한 유저의 아이디
		 */
		public void OnFriendActionButton(String userID);
		
		/**
		 * @fn void Responsor OnJoin(String firstName, String lastName, String email)
		 * 신규 회원 등록 및 가입 정보가 서버에서 처리완료되고 로그인 성공했을 때 실행된다.
		 * @param firstName 신규 회원 가입에서 영문이름
		 * @param lastName 신규 회원 가입에서 성
		 * @param email 신규 회원 가입 시 기입한 이메일 주소
		 */
		public void OnJoin(String firstName, String lastName, String email);

		/**
		 * @fn void Responsor OnLogin(String firstName, String lastName, boolean isFB)
		 * 회원 가입 혹은 자동로그인 성공했을 때 실행된다.
		 * @param firstName Nest에서 받은 사용자의 이름
		 * @param lastName Nest에서 받은 사용자의 성
		 * @param isFB 페이스북 로그인 여부 (true:페이스북 아이디로 로그인, false: Nest 회원)
		 */
		public void OnLogin(String firstName, String lastName, boolean isFB);

		/**
		 * @fn void Responsor OnLoginCancelled()
		 * 회원 가입 or 로그인을 취소했을 때 실행된다.
		 */
		public void OnLoginCancelled();


		/**
		 * @fn void Responsor OnLogout(String errMsg)
		 * 현재 접속된 자신의 Nest 아이디로 로그아웃 했을 떄 실행된다.
		 * @param errMsg 서버에서 전달받은 에러메시지
		 */
		public void OnLogout(String errMsg);
		
		/**
		 * @fn void Responsor OnReceivedInvalidData()
		 * Nest 서버로 부터 정상적인 데이터를 받지 못하였을 때 실행된다.
		 */
		public void OnReceivedInvalidData();
		
		/**
		 * @fn void Responsor OnServerChecking()
		 * 현재 Nest 서버가 하는 action이완료 되지 않았을 때 실행된다.
		 */
		public void OnServerChecking();
		
		/**
		 * @fn void Responsor OnServerError()
		 * Nest 서버 처리 진행 중 오류가 발생하였을 때 실행된다.
		 */
		public void OnServerError();
		
		/**
		 * @fn void Responsor OnShow()
		 * Nest Main Dialog가 실제로 보였을 때 호출(ShowMainDlg()로 호출된 Main Dialog가 보여서 사용자가 상호 작용이 가능해지기까지는 시간이 필요하다.) 
		 */
		public void OnShow();
		
		/**
		 * @fn void OnUserCancelLoginConnectionRetry()
		 * Login 실패 후 uesr가 connection retry를 취소 했을 때 callback, GetUserInfoState()로 상태 check 가능 <br>
		 * (둘다 Login String 반환으로 상태가 변경되므로 적절하게 처리 되어야 함.)
		 */
		public void OnUserCancelLoginConnectionRetry();
	}

	/**
	 * @brief SDK 디바이스 정보를 관리하는 Class이다.
	 * @details 
	 * 디바이스관련 정보에 접근한다.
	 * 
	 */
	public class DeviceInfo {

		/**
		 * @fn String CountryCode()
		 * 해당 디바이스의 국가코드를 반환한다.
		 * @return String 이동통신국코드
		 */
		public native String CountryCode();

		
		/**
		 * @fn String DeviceToken()
		 * 해당 디바이스의 토큰을 반환한다.
		 * @return String 디바이스 토큰
		 */
		public native String DeviceToken();
		
		/**
		 * @fn String LanguageCode()
		 * 해당 디바이스의 언어코드를 반환한다.
		 * @return String 언어코드
		 */
		public native String LanguageCode();
		
		/**
		 * @fn Float Latitude()
		 * 해당 디바이스의 위도를 반환한다.
		 * @return Float 위도
		 */
		public native float Latitude();
		
		/**
		 * @fn Float Longitude()
		 * 해당 디바이스의 경도를 반환한다.
		 * @return Float 경도 값
		 */
		public native float Longitude();

		/**
		 * @fn void SetDeviceToken(String token)
		 * 디바이스 토큰정보를 설정한다.
		 * @param token 디바이스 토큰
		 */
		public native void SetDeviceToken(String token);
		
	}
	
	/**
	 * @brief SDK 세팅 정보를 설정하는 Class이다.
	 * 
	 */
	public class Setting {
		/**
		 * @fn void ChangeConnectionSetting(int connectTimeout, int readTimeout, int maxRetryCount)
		 * 서버와의 연결 세팅 정보를 변경한다.
		 * @param connectTimeout 연결 제한시간
		 * @param readTimeout 읽기 제한 시간
		 * @param maxRetryCount 최대 재연결 횟수
		 */
		public native void ChangeConnectionSetting(int connectTimeout, int readTimeout, int maxRetryCount);

		/**
		 * @fn void SetServerType(String serverType)
		 * 서버와의 연결 세팅 정보를 변경한다.
		 * @param serverType 서버 연결 방식(HTTP, HTTPS)
		 */
		public native void SetServerType(String serverType);  
	}
	
}
