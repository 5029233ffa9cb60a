/*
 * Shared constants and enums used across the nest code: UI strings fetched by key through
 * JCustomFunction, fixed identifiers, numeric limits, request codes, and enums naming stores, SNS
 * services, events, follow relations, platforms and entry-view options. The string constants are
 * static finals, so their JCustomFunction calls run once, when JTypes is first initialised. Every
 * later read returns those same values, and anything those calls depend on must already be ready
 * at that point.
 */
package com.valdalin.nest.core;

public class JTypes
{
	// public definition.
	public static final String NEST_NAME = JCustomFunction.JGetString("nest_string");
	public static final String MORE_STRING = JCustomFunction.JGetString("ui_more");
	/**
	 * Unlike its neighbours, the version takes no key and comes from JGetNestVersion instead.
	 */
	public static final String NEST_VERSION = JCustomFunction.JGetNestVersion();
	public static final String OK_STRING = JCustomFunction.JGetString("ui_ok");
	public static final String YES_STRING = JCustomFunction.JGetString("ui_yes");
	public static final String NO_STRING = JCustomFunction.JGetString("ui_no");
	public static final String ALLFRIENDS_STRING = JCustomFunction.JGetString("ui_allfriends"); 
	/**
	 * These are compile-time constants, so code reading them gets the literal value inlined and
	 * does not trigger initialisation of JTypes, unlike the looked-up strings above.
	 */
	public static final String NO_DEVICE_ID = "NO_DEVICE_ID";
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String PLATFORM_NAME = "Android";
	
	/**
	 * NONE_STORE and INVALID_VALUE share -1, so a test against either one matches both.
	 */
	public static final int NONE_STORE = -1;
	public static final int MAX_MESSAGE_LETTERCOUNT = 140;
	public static final int INVALID_VALUE = -1;
	/**
	 * 1024 * 1024 = 1,048,576 bytes; int arithmetic holds up to 2047 * MEGA_BYTE, while 2048 *
	 * MEGA_BYTE overflows to a negative value, so multiply as long for larger sizes.
	 */
	public static final int MEGA_BYTE = 1024 * 1024;
	
	/**
	 * The request codes 8923 to 8927 are all different from each other; a new code must avoid them
	 * so each result can be matched to its request.
	 */
	public static final int WEBVIEW_FILEUPLOAD_REQUEST = 8927;

	public static final int GALLERY_PIC_REQUEST = 8924;
	public static final int CAMERA_PIC_REQUEST = 8923;
	public static final int CROP_PIC_REQUEST = 8925;
	public static final int CONTEXT_REQUEST_ID = 8926;
	/**
	 * Unlike the int markers set to -1, the invalid request id is a long 0.
	 */
	public static final long INVALID_REQUEST_ID = 0;
	
	public enum MarketType
	{
		MT_AppleStore,
		MT_GoogleStore,
		MT_TStore,
		MT_OllehStore,
		MT_OzStore,
	}
	
	/**
	 * SNS_None holds ordinal 0, ahead of the real services.
	 */
	public enum SNSType
	{
	    SNS_None,
		SNS_Facebook,
		SNS_Twitter,
		SNS_Me2Day    
	}
	
	/**
	 * Each constant's ordinal() is its position counted from 0, so reordering or inserting entries
	 * changes the ordinal of every constant after that point.
	 */
	public enum EventType
	{
		ET_OnLogin,	
		ET_OnLogout,
		ET_OnUnregister,
		ET_OnJoin,
		ET_OnJoinCancel,
		ET_OnReceiveFriendList,
		ET_OnFollowerAdded,
		ET_OnFollowerRemoved,
		ET_OnAutoLogin,
		ET_OnJoinIDOK,
		ET_OnJoinDuplicatedID,
		ET_OnJoinInvalidLetterCount,
		ET_OnJoinInvalidLetters,
		ET_OnJoinEMailOK,		
		ET_OnJoinDuplicatedEMail,
		ET_OnGuestLogin,
		ET_OnSScoreUpdate,
		ET_OnChangedScore,
		ET_OnUpdated,
		ET_OnUpdateCommitted,
		ET_OnLocationUpdated,
		ET_OnReceiveUserInfo,
		ET_OnReceiveAutoID,
		ET_OnChangeGreeting,
		ET_OnReceiveDeviceUserList,
		ET_OnSearchUser,
		ET_OnChangedAvatar,
		ET_OnDeletedPicture,
		ET_OnChangedName,
		ET_OnChangedEmail,
		ET_OnChangedPwd,
		ET_OnChangedPwdWrongOld,
		ET_OnChangedPwdSameOld,
		ET_OnChangedPhone,
		ET_OnChangedBirthdate,
		ET_OnChangedGender,
		ET_OnChangedProfile,
		ET_OnSNSFindFriend,
		ET_OnReceiveGameFriendList,
		ET_OnReceiveGameList,
		ET_OnImageUploaded,
        ET_OnReceiveGameInfo,
        ET_OnReceiveGameInfoDetail,
        ET_OnReceiveGameInfoView,
        ET_OnReceivedAllNews,
		ET_OnReceivedGameNews,
		ET_OnReceivedSNSNews,
		ET_OnReceivedNewsDetail,
		ET_OnScoreUpdated,
		ET_OnReceivedGameLeaderBoards,	
		ET_OnReceivedScore,
		ET_OnReceivedRankings,
		ET_OnReceivedFriendRankings,
		ET_OnReceivedSocialScore,
		ET_OnReceivedSocialRankingTotal,
		ET_OnReceivedSocialRankingFriend,
		ET_OnReceivedAwardInfo,
		ET_OnUpdatedAwardInfo,
		ET_OnFoundPhoneFriend,
		ET_OnReceivedCountryRankings,
		ET_OnReceivedTodayRankings,
		ET_OnReceivedLastWeekRankings,
		ET_OnReceivedRegionRankings,
		ET_OnReceivedMapRankings,
		ET_OnUserCancelConnectionRetry,
		ET_OnUserCancelLoginConnectionRetry,
		ET_OnGameFriendListN,	
		ET_OnFriendGetFriend,
		ET_OnFriendGetsFriend,
		ET_OnFriendGetsFollower,
		ET_OnFriendGetPlay,
		ET_OnFriendCheckFollower,	
		ET_OnSendEcert,	
		ET_OnUserAvators,	
		ET_OnGameSSList,
        ET_OnMsgRead,
        ET_OnMsgSend,
        ET_OnMsgDel,
        ET_OnMsgReadUser,
        ET_OnMsgReadUserNew,
        ET_OnMsgReadEveryone,
        ET_OnBDWrite,
        ET_OnBDWriteError,
        ET_OnBDCommentWrite,
        ET_OnNewBDComment,
        ET_OnConfirmNewBDComment,
        ET_OnBDCategory,
        ET_OnChangedMyStory,
        ET_OnLoginKey,
        ET_OnNestBanner,
        ET_OnEcertSendQuit,
        ET_OnFailedEmailVeri,
        ET_OnQuitUserID,
        ET_OnBlockUserID,
        ET_OnDenyUserID,
        ET_OnWrongResponseCode,
        ET_OnStartLoginProcess,	
        ET_OnLoginUserInfo,	
        ET_OnEndLoadingProcess,	
        ET_OnClosed,			
        ET_OnShow,  
        ET_OnFunction,
        ET_OnPushAlertNotification,
        ET_OnTransferNXJ,
        ET_OnMoveCheck,
        ET_OnMoveConfirm,
        ET_OnSNSChgInfo,
        ET_OnEcertPwd,
        ET_OnEcertResend,
        ET_OnEcertId,
        ET_OnEcertInvalidEmail,
        ET_OnEcertNotConfirmEmail,
        ET_OnEcertInvalidId,
        ET_OnEcertDontExistEmail,	
        ET_OnEcertInvalidPwEmail,
        ET_OnNotifiedNewFollowerCount,
        ET_OnNotifiedNewNewsCount,
        ET_OnRenewUserNews,
		ET_OnInvalidData,
		ET_OnUnderTheConstruction,
		ET_OnServerError,
		ET_OnReceivedUserAvatar,
		ET_OnLoginCancelled,
		ET_OnBeginAvatarFileManagement,
		ET_OnRemovedAvatarFile,
		ET_OnFinishedAvatarFileManagement,
		ET_OnExistID,					
		ET_OnNotExistID,					
		ET_OnInvalidExistID,				
		ET_OnRecommendeeList,				
		ET_OnRecomEquivalentLevel,		
		ET_OnRecomHighLevel,				
		ET_OnRecomOppositeGender,        
		ET_OnChangeRecomValue,           
		ET_OnFindNearUser,               
		ET_OnRecomFriendList,            
		ET_OnSentInvitingEmail,          
		ET_OnInvitingInfo,    
		ET_OnTodayRead,
		ET_OnTodayWrite,
		ET_OnTodayDel,
		ET_OnTodayChg,
		ET_OnSentSocialScoreBatch,
    	ET_OnSentLeaderBoardScoreBatch,
    	ET_OnUpdatedSocialScore,
    	ET_OnChangedLeaderBoardScore,				
    	ET_OnDenyAdd,					
    	ET_OnDenyList,					
    	ET_OnDenyRemove,	
    	ET_OnDenyCountLimitError,    
    	ET_OnReceivedGreetingMsg,        
    	ET_OnReceivedCert,               
    	ET_OnReceivedNotCert,            
    	ET_OnReceivedCollected,          
    	ET_OnReceivedAddrbookList,       
    	ET_OnReceivedRecomCertkey,       
    	ET_OnReceivedCertkeyVerify,      
    	ET_OnSmsInvitation,              
    	ET_OnSmsAlreadySend,			 
    	ET_OnReceivedPushValue,		    
        ET_OnCurrentVersion,
    	ET_OnOlderVersion,    
    	ET_OnChangedLocationActivated,
    	ET_OnHaveToReConnect,	
    	ET_OnDoEmailVerify,
    	ET_OnRestUserMessage,
    	ET_OnRecoveryRestUser,
    	ET_OnReLogin,
    	ET_OnPushAccepted,
    	
		/**
		 * ETCount's ordinal equals the number of events declared above it, so it works as that
		 * count only while new events are added above it.
		 */
		ETCount,
		
		// for customize
		CET_OnFacebookLogin,
		CET_OnFacebookLogout,
		CET_OnUserImage,
		CET_OnGetContact,
	}
	
	public enum FollowType
	{
		FT_None,
		FT_Friend,
		FT_FollowTo,
		FT_FollowFrom,
	}
	
	public enum PlatformType
	{		
		PT_Phone,
	    PT_Tablet
	}
	
	public enum EntryViewOption
	{
	    /**
	     * EVO_None, like SNS_None and FT_None, is the first constant, with ordinal 0.
	     */
	    EVO_None,
	    EVO_Normal,
	    EVO_NXJWebView
	}
}
