package com.valdalin.nest;

/**
 * @file NestEventReceiver.java
 * @ingroup com.valdalin.nest
 * @brief Nest의 각종 이벤트를 받는 Abstract class
 * @details
 * 이 Abstract을 상속 받아 Class를 만들고JNestManager의 RegistEventReceiver API를 이용해 등록하면
 * 특정 이벤트가 발생했을 때, Nest에서 공통되게 처리 하지 않는 이벤트를 구현할 수 있다.
 * 
 */
public abstract class NestEventReceiver {
	/**
	 * @fn void OnEvent(int event,String extra1, long extra2)
	 * 등록된 이벤트가 발생하였을 때 Nest에서 호출하는 이벤트 핸들러 함수
	 * @param event 발생한 이벤트의 번호
	 * @param extra1 이벤트 값
	 * @param extra2 이벤트 값
	 */
	public abstract void OnEvent(int event,String extra1, long extra2);
}
