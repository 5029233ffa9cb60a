/*
 * Builds add-friend list rows, each showing a game id, an optional user name, an avatar (a bitmap,
 * or a path loaded asynchronously) and an add-friend button. Tapping the button hides the soft
 * keyboard and opens a confirmation box. On confirmation, an AddFriend request is sent for the
 * row's _gameId and the button is hidden. View lookups are cached in a Holder kept in each view's
 * tag. The backgroundIV field is overwritten on every bind and gives HideSoftKeyboard its window
 * token.
 */
package com.valdalin.nest.ui.adapter.addfriends;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.adapter.GroupViewAdapter;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class AddFriendGroupViewAdapter extends GroupViewAdapter<AddFriendGroupViewAdapter.Data> {

	private ImageView backgroundIV;
	Holder h;

	public static class Data {
		public Bitmap _image = null;
		public String _gameId = null, _userName = null, _btnText = null;
		public String _avatarpath = null;
		public Object _info = null;

		public Data(Bitmap image, String gameId, String userName, String btnText) {
			_image = image;
			_gameId = gameId;
			_userName = userName;
			_btnText = btnText;
		}

		public Data(String gameId, String userName, String btnText) {
			_gameId = gameId;
			_userName = userName;
			_btnText = btnText;
		}
	}

	public AddFriendGroupViewAdapter(Context context, int gourpListResID, ArrayList<Data> dataSet) {
		super(context, gourpListResID, dataSet);
	}

	@Override
	protected int GetBackgroundID() {
		return JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_cell_bg", "id");
	}

	@Override
	protected int GetViewID() {
		return JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_cell", "layout");
	}

	@Override
	protected void SetContent(final View view, final Data data) {

		if (data == null) {
			NestDebug.Log("two-text one button grouplist view data is null");
			return;
		}

		backgroundIV = (ImageView) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_cell_bg", "id"));
		// The first bind of a view builds the holder and stores it in the tag, so later binds of a
		// recycled view skip every findViewById.
		Holder h = (Holder) view.getTag();
		if (h == null) {
			h = new Holder();
			// 사진
			h.profileImg = (ImageView) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_cell_iv", "id"));
			// profileProgressbar
			h.pb = (ProgressBar) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_cell_pb", "id"));
			// 개인정보
			h.text = (TextView) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_cell_tv1", "id"));
			h.detailText = (TextView) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_cell_tv2", "id"));
			// 친구추가 버튼
			h.addbtn = (RelativeLayout) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_addfriend_ib", "id"));
			h.btnText = (TextView) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_addbtn_tv", "id"));
			h.completeText = (TextView) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_complete_tv",
					"id"));
			h.sucLayout = (RelativeLayout) view.findViewById(JCustomFunction.GetResourceID("nest_twotext_onebtn_grouplist_friend_iv",
					"id"));

			view.setTag(h);
		}
		// Both button areas are reset to visible on every bind. A recycled view may still carry
		// GONE from a row without button text, or INVISIBLE from an earlier confirmed add.
		h.addbtn.setVisibility(View.VISIBLE);
		h.sucLayout.setVisibility(View.VISIBLE);
		h.btnText.setText(JCustomFunction.JGetString("ui_friendinfo_addfriend"));
		h.completeText.setText(JCustomFunction.JGetString("ui_friendinfo_addfriend_complete"));
		h.text.setText(data._gameId);

		// userName 표시 유무
		if (data._userName == null) {
			// A null user name collapses the second line, leaving only the game id.
			h.detailText.setVisibility(View.GONE);
		}
		else {
			h.detailText.setText(data._userName);
			h.detailText.setVisibility(View.VISIBLE);
		}

		// 프로필 이미지 표시 유무
		if (data._avatarpath == null) {
			// When no avatar path is given, the static bitmap is used and the spinner is hidden. A
			// path instead shows the spinner and hands both views to the async loader.
			h.profileImg.setImageBitmap(data._image);

			if (data._image == null) {
				h.profileImg.setVisibility(View.GONE);
			}
			else {
				h.profileImg.setVisibility(View.VISIBLE);
			}
			h.pb.setVisibility(View.GONE);
		}
		else {
			h.pb.setVisibility(View.VISIBLE);
			JCustomFunction.SetAvatarImageAsync(h.profileImg, h.pb, data._avatarpath);
		}

		// 버튼 표시 유무
		if (data._btnText == null) {
			// Overrides the reset above: rows without button text show neither the add button nor
			// the completed layout.
			h.addbtn.setVisibility(View.GONE);
			h.sucLayout.setVisibility(View.GONE);
		}

		// The image is resized first so the progress bar copies its final layout size.
		ResizeImage(h.profileImg);
		ResizeProgressBar(h.pb, h.profileImg);

		// 친구추가
		h.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A fresh listener is attached on every bind, so it captures the data of the row
				// currently shown in this recycled view. The keyboard is dismissed before the
				// dialog opens.
				HideSoftKeyboard();

				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_add_confirm"), JTypes.OK_STRING,
						JCustomFunction.JGetString("ui_entry_cancel_button"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// _gameId is read when the dialog is confirmed. A null id sends
								// nothing and leaves the button visible.
								String gameId = data._gameId;
								if (gameId != null) {
									JRequestProcedure.AddFriend(gameId);
									// v is the tapped add button. INVISIBLE keeps its space in the
									// row, and the next bind of this view makes it VISIBLE again.
									v.setVisibility(View.INVISIBLE);
								}
							}
						});
			}
		});
	}

	private void ResizeProgressBar(ProgressBar progressBar, ImageView imgV) {
		progressBar.getLayoutParams().width = imgV.getLayoutParams().width;
		progressBar.getLayoutParams().height = imgV.getLayoutParams().height;
	}
	/**
	 * Uses the window token of the most recently bound row's background view. Any view attached to
	 * the same window yields the same token.
	 */
	private void HideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(backgroundIV.getWindowToken(), 0);
	}

	/**
	 * Cached child views of one row, stored in the row view's tag.
	 */
	private class Holder {
		ImageView profileImg;
		ProgressBar pb;
		TextView text, detailText, btnText, completeText;
		RelativeLayout addbtn, sucLayout;
	}
}
