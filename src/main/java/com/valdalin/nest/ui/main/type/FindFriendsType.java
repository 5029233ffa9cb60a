/*
 * Enumerates the add-friend entries, each tying a FindCategory to an icon resource name, a section
 * title and a body text. The constructor stores these four values, and the getters return them as
 * stored. Titles and contents are looked up through JCustomFunction.JGetString, and for some
 * entries JData, once, when the enum class is initialized. Later changes to those sources
 * therefore do not reach these values.
 */
package com.valdalin.nest.ui.main.type;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;

/**
 * 친구추가 타입 정보를 저장하는 enum입니다.
 *
 */
public enum FindFriendsType {

    HighLevel(FindCategory.Recommend, "nest_icon_friends_intimate", JCustomFunction.JGetString("ui_addfriends_recommend_title"), JCustomFunction.JGetString("ui_addfriends_recom_high_content")),// 높은 친밀도
    EquivalentLevel(FindCategory.Recommend, "nest_icon_friends_together", " -equivalent", JCustomFunction.JGetString("ui_addfriends_recom_equivalent_content")),// 비슷한 친밀도
    OppositeGender(FindCategory.Recommend, "nest_icon_friends_man", " -opposite", JCustomFunction.JGetString("ui_addfriends_recom_otheropposite_content")),// 다른성별
    /**
     * Contacts and Near trade the localized title on JData.IsFMate(). When it returns true, Near
     * gets it and Contacts gets " -contacts"; otherwise Contacts gets it and Near gets " -near".
     * Contacts and Facebook format the current game's name into their content string.
     */
    Contacts(FindCategory.Privacy, "nest_icon_contact", JData.IsFMate() ? " -contacts" : JCustomFunction.JGetString("ui_addfriends_find_title"), String.format(JCustomFunction.JGetString("ui_addfriends_find_contact_content"), JData.GetCurrentGameInfo().name)),// 연락처로 찾기
    NestID(FindCategory.Privacy, "nest_icon_nest", " -nestID", String.format(JCustomFunction.JGetString("ui_addfriends_find_nestid_content"))),// 네스트 아이디로 찾기
    Near(FindCategory.Privacy, "nest_icon_friends_surrounding", JData.IsFMate() ? JCustomFunction.JGetString("ui_addfriends_find_title") : " -near", String.format(JCustomFunction.JGetString("ui_addfriends_find_near_content"))),// 주변으로 찾기
    Facebook(FindCategory.Privacy, "nest_icon_facebook", " -facebook", String.format(JCustomFunction.JGetString("ui_addfriends_find_facebook_content"), JData.GetCurrentGameInfo().name)),// 페이스북
    ;

    FindCategory category;
    String iconResource;
    String sectionTitle;
    String contents;

    private FindFriendsType(FindCategory category, String iconResource, String sectionTitle, String contents) {
        this.category = category;
        this.iconResource = iconResource;
        this.sectionTitle = sectionTitle;
        this.contents = contents;
    }

    public FindCategory getCategory() {
        return category;
    }

    public String getIconResource() {
        return iconResource;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getContents() {
        return contents;
    }
}
