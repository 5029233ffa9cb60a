/*
 * Country-code picker opened from a PhonePopup: it lists countries grouped into one section per
 * first letter. Tapping a row passes that country's name and dialing number back to the popup and
 * pops this screen off the stack. Create builds the empty list and then fills it through
 * UpdateData. Update ignores every event.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PhonePopup;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class InternationalNumberLayoutController extends MainLayoutController
{
	/**
	 * Receives the chosen country through SetCountryCode.
	 */
	PhonePopup _phonePopup;
	SeparatedListAdapter _separatedListAdapter;
	ListView _listView;
	
	ArrayList<TwoLineGroupViewAdapter.Data> _numberArray;
	TwoLineGroupViewAdapter _numberGroupViewAdapter;
	
	public InternationalNumberLayoutController(Activity activity, LayoutStackController layoutStackController
			, int navLayoutResID
			, int navTitleResID
			, PhonePopup phonePopup)
	{
		super(activity, layoutStackController, "", navLayoutResID, navTitleResID);
		_phonePopup = phonePopup;
	}

	public void Clear(){}
	public void Create()
	{
		super.Create();
		
		int layoutID = JCustomFunction.GetResourceID("nest_main_internumber", "layout");
		SetLayoutInfo(layoutID);
		
		AddBackButton();
		
		SetListViewInfo();
		
		UpdateData();
	}
	
	public void Destroy()
	{
		super.Destroy();
		
	}
	public void Update(EventType eventType, String params[], long requestSession)
	{
		if(_isLoaded==false)
			return;
	}
	public void InitData()
    {
		
	}
	void SetListViewInfo()
	{
		int listViewID = JCustomFunction.GetResourceID("nest_main_internumber_lv", "id");
		
		_listView = (ListView)_layout.findViewById(listViewID);
		_listView.setDivider(null);
        _listView.setFastScrollEnabled(true);
        	
		int headerLayoutID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerLayoutID);
 
        _listView.setAdapter(_separatedListAdapter);
        
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) 
            {
            	if(IsFreezing())
            		return;

            	TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data) _separatedListAdapter.getItem(position);
            	_phonePopup.SetCountryCode(data._text, data._detailText);
            	// Popping returns to the screen that pushed this picker.
            	_layoutStackController.PopLayoutController();
            }
           });
	}
	/**
	 * Country codes arrive space-separated. Each is replaced by its display name with the code
	 * appended, so sorting orders by name while the last two characters still hold the code. For
	 * example, "FR" becomes "FranceFR", and its row shows "France" with the number looked up for
	 * "FR". This splitting relies on every code being exactly two characters.
	 */
	private void UpdateData()
	{
		_separatedListAdapter.clear();
		
		String countryNumberString = JCustomFunction.JGetPhoneCountry();
		String[] countryNumber = new String[]{};
		// An empty list leaves the array empty, so no sections are added.
		if(countryNumberString.length()!=0)
			countryNumber = countryNumberString.split(" ");
		for(int index=0; index < countryNumber.length; ++index)
		{
			String countryCode = countryNumber[index];
			Locale locale = new Locale("" , countryNumber[index]);
			countryNumber[index] = locale.getDisplayCountry() + countryCode;
		}
		Arrays.sort(countryNumber);

		int index =0,endIndex;
		// The array is sorted, so all names sharing a first character are consecutive and each
		// letter forms one section. For example, "Australia", "Austria" and "Belgium" give section
		// "A" with two rows and section "B" with one.
		while( index < countryNumber.length )
		{
			char alphabetChar = countryNumber[index].charAt(0);
			ArrayList<TwoLineGroupViewAdapter.Data> internatinalNumberArray
				= new ArrayList<TwoLineGroupViewAdapter.Data>();
			// The adapter is created over the still-empty list; rows added to that list below
			// appear in it.
			TwoLineGroupViewAdapter numberGroupViewAdapter = 
					new TwoLineGroupViewAdapter(_activity, 0, internatinalNumberArray );

			for(endIndex=index; endIndex <countryNumber.length; ++endIndex)
			{
				if(countryNumber[endIndex].charAt(0) == alphabetChar)
				{
					internatinalNumberArray.add(new TwoLineGroupViewAdapter.Data(null
							, countryNumber[endIndex].substring(0, countryNumber[endIndex].length()-2)
							, JCustomFunction.JGetPhoneCountryNumber(countryNumber[endIndex].substring(countryNumber[endIndex].length()-2, countryNumber[endIndex].length()))));
				}
				else
					break;
			}
			
			// The section header is the single shared first character.
			_separatedListAdapter.addSection(String.format("%c", alphabetChar), numberGroupViewAdapter);
			// Continue with the first entry of the next letter group.
			index = endIndex;
		}
		
		_separatedListAdapter.notifyDataSetChanged();
	}
	public LayoutType GetLayoutType() { return LayoutType.InterNumber;  }
}
