/*
 * Activity that shows the activity__test1 layout and closes itself when the base class's
 * common-button setup reports failure.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.os.Bundle;

import telderex.project.financialsubsidies.androidclient.R;
import telderex.selfmanageactivity.SelfManageActivity;

public class Test1Activity extends SelfManageActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity__test1);
		
		if (!initializeSelfManageCommonButton())
		{
			finish();
		}
	}
}
