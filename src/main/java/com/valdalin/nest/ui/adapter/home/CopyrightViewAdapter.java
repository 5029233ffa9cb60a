package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class CopyrightViewAdapter extends SingleViewAdapter{

	public CopyrightViewAdapter(Context context){
		super(context);
	}
	
	@Override
	protected int GetViewID(){
		return JCustomFunction.GetResourceID("nest_copyright", "layout");
	}

	@Override
    protected void SetContent(View view){
		int resourceID = JCustomFunction.GetResourceID("nest_copyright_tv1", "id");
		TextView copyrightTextView1 = (TextView)view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_copyright_tv2", "id");
		TextView copyrightTextView2 = (TextView)view.findViewById(resourceID);
		
		copyrightTextView1.setText(JCustomFunction.JGetString("ui_home_copyright"));
		copyrightTextView2.setText(JCustomFunction.JGetString("ui_home_copyright"));
		
		resourceID = JCustomFunction.GetResourceID("nest_nxjcopyright_tv1", "id");		
		TextView nxjcopyrightTextView1 = (TextView)view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_nxjcopyright_tv2", "id");
		TextView nxjcopyrightTextView2 = (TextView)view.findViewById(resourceID);
		
		// The flag is checked only when SetContent binds the view, and nothing here refreshes the
		// footer afterwards.
		if(JData.IsFMate()){
			nxjcopyrightTextView1.setText(JCustomFunction.JGetString("ui_home_nexoncopyright"));
			nxjcopyrightTextView2.setText(JCustomFunction.JGetString("ui_home_nexoncopyright"));	
		}
		else{
			nxjcopyrightTextView1.setVisibility(View.GONE);
			nxjcopyrightTextView2.setVisibility(View.GONE);	
		}
	}
}
