package com.valdalin.nest.ui.main.type;

/**
 * 연락처 검색 결과를 저장하는 enum 입니다.
 *
 */
public enum ContactsResult {

    /**
     * 연락처 리스트가 존재하고, 대상을 찾았습니다.
     */
    SUCCESS,
    /**
     * 연락처 리스트가 비어있습니다.
     */
    EMPTY,
    /**
     * 연락처 리스트에는 정보가 있지만, nest를 사용하는 계정이 아닙니다.
     */
    NOT_EXISTS_NUMBER
}
