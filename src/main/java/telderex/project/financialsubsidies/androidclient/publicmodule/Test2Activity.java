/*
 * Same as the first test screen, but built on the map-based base activity with the activity__test2
 * layout, and it finishes if common-button setup fails.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.os.Bundle;

import telderex.project.financialsubsidies.androidclient.R;
import telderex.selfmanageactivity.SelfManageMapActivity;

public class Test2Activity extends SelfManageMapActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity__test2);
		
		if (!initializeSelfManageCommonButton())
		{
			finish();
		}
	}
}
