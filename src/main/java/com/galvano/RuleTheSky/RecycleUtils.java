package com.galvano.RuleTheSky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Drops the drawables of a whole view tree and empties its groups, so their bitmaps can be freed
 * before the process ends.
 */
public class RecycleUtils {
	static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		root.setBackground(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		} else if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}
}
