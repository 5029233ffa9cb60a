/*
 * Binds a 4-by-4 grid of emotion buttons inside a parent layout and forwards a tap to the story
 * controller that owns the grid. The public fields _parentType, _parentLayout and
 * _mainLayoutController must be set before Create(). Create() picks the container and button ID
 * names by parent type, looks up each button, loads its emotion image and attaches a click
 * handler. In the list view, SetIndexAndShow records which story the next pick applies to. The
 * handler then calls ModifyEmotion and ToggleEmotionSelector on the controller, cast to the type
 * that matches _parentType.
 */
package com.valdalin.nest.ui.mystory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.main.MainLayoutController;
import com.valdalin.nest.ui.main.MyStoryLayoutController;
import com.valdalin.nest.ui.main.MyStoryWriterLayoutController;

public class EmotionSelectorLayoutController extends LayoutController {

    public enum ParentType {
        NONE, MyStoryListView, MyStoryWriteView;
    }

    public ViewGroup _parentLayout;
    public MainLayoutController _mainLayoutController;
    /**
     * This value chooses both the layout IDs used in Create() and the controller class that
     * _mainLayoutController is cast to on a tap. The two must agree, or the cast fails when a
     * button is pressed.
     */
    public ParentType _parentType;

    private final int EMOTION_COUNT_PER_SET = 4;
    private final int EMOTION_SET_COUNT = 4;

    /**
     * There are 16 buttons in total. The array is indexed by emotion ID minus one, so IDs run from
     * 1 to 16.
     */
    private int _emotionTotalCount = EMOTION_COUNT_PER_SET * EMOTION_SET_COUNT;
    private OverwrappedImageButton _emotionButton[] = new OverwrappedImageButton[_emotionTotalCount];
    private int _myStoryIndex;

    public EmotionSelectorLayoutController(Activity activity) {
        super(activity);
    }

    @Override
    public void InitData() {
    }

    @Override
    public void Create() {

        int layoutID = 0;
        // The write view uses IDs with a "_w" suffix. NONE and MyStoryListView both resolve to the
        // unsuffixed list-view names.
        if (_parentType == ParentType.MyStoryWriteView) {
            layoutID = JCustomFunction.GetResourceID("nest_main_mystory_emosel_layout" + "_w", "id");
        } else {
            layoutID = JCustomFunction.GetResourceID("nest_main_mystory_emosel_layout", "id");
        }
        _layout = (ViewGroup) _parentLayout.findViewById(layoutID);

        String buttonLayoutName = "";
        if (_parentType == ParentType.MyStoryWriteView) {
            buttonLayoutName = "nest_main_mystory_emosel_w";
        } else {
            buttonLayoutName = "nest_main_mystory_emosel";
        }

        for (int i = 0; i < EMOTION_SET_COUNT; i++) {

            for (int j = 0; j < EMOTION_COUNT_PER_SET; j++) {

                // Emotion IDs are 1-based and run row by row. For example, i=1 and j=2 give 1*4+3
                // = 7, which is stored at index 6 and found under a view name ending in "_2_3".
                final int emoID = (i * EMOTION_COUNT_PER_SET) + (j + 1);

                int viewID = JCustomFunction.GetResourceID(buttonLayoutName + "_" + (i + 1) + "_" + (j + 1), "id");
                _emotionButton[emoID - 1] = (OverwrappedImageButton) _parentLayout.findViewById(viewID);

                Bitmap image = JCustomFunction.GetMyStoryEmotionImage(emoID);
                _emotionButton[emoID - 1].SetContent(image, null);

                _emotionButton[emoID - 1].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // NONE has no case, so a tap does nothing. The list-view case applies the
                        // emotion to _myStoryIndex, which stays 0 until SetIndexAndShow sets it.
                        switch (_parentType) {
                            case MyStoryListView:
                                ((MyStoryLayoutController) _mainLayoutController).ModifyEmotion(_myStoryIndex, emoID);
                                ((MyStoryLayoutController) _mainLayoutController).ToggleEmotionSelector(-1);
                                break;
                            case MyStoryWriteView:
                                ((MyStoryWriterLayoutController) _mainLayoutController).ModifyEmotion(emoID);
                                ((MyStoryWriterLayoutController) _mainLayoutController).ToggleEmotionSelector();
                                break;
                        }

                    }
                });
            }
        }
    }

    @Override
    public void Clear() {
    }

    /**
     * Stores the story index that a later list-view selection will modify, then shows or hides the
     * panel.
     */
    public void SetIndexAndShow(int index, boolean isShow) {
        _myStoryIndex = index;

        SetShow(isShow);
    }

    public void SetShow(boolean isShow) {
        Show(isShow);
    }

    @Override
    protected void OnWillShow(boolean bNext) {
    }

    @Override
    protected void OnShow(boolean bNext) {
    }

    @Override
    public void Update(JTypes.EventType type, String results[], long requestID) {
    }

}
