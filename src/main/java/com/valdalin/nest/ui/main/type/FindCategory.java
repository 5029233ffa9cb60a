package com.valdalin.nest.ui.main.type;

/**
 * 친구추가 카테고리 정보를 저장하는 enum입니다.
 *
 */
public enum FindCategory {

    /**
     * 추천 친구 카테고리입니다.
     */
    Recommend,
    /**
     * 친구 찾기 카테고리입니다.
     */
    Privacy,
}
