/*
 * Builds a footer view from a layout looked up by name and fills two text views with the same
 * formatted version string. Update only checks whether the view exists and otherwise does nothing.
 */
package com.valdalin.nest.ui.adapter.option;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class OptionFootterViewAdapter extends SingleViewAdapter
{
    public OptionFootterViewAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    public void Update(JTypes.EventType event, String[] params, long requestID)
    {
        if(_view == null)
        {
            return;
        }
    }

    @Override
    protected int GetViewID()
    {
        return JCustomFunction.GetResourceID("nest_optionfootter", "layout");
    }

    @Override
    protected void SetContent(View view)
    {
        TextView tvVersion1 = (TextView)view.findViewById(JCustomFunction.GetResourceID("nest_optionfootter_version1", "id"));
        TextView tvVersion2 = (TextView)view.findViewById(JCustomFunction.GetResourceID("nest_optionfootter_version2", "id"));

        tvVersion1.setText( String.format(JCustomFunction.JGetString("ui_setting_nestversion"), (" " + JTypes.NEST_VERSION) ));
        tvVersion2.setText( String.format(JCustomFunction.JGetString("ui_setting_nestversion"), (" " + JTypes.NEST_VERSION) ));
    }
}
