/*
 * Implements NoCacheApplicationCreator's factory method so that each call to createNewApplication
 * returns a new FinancialSubsidiesApplication.
 */
package telderex.project.financialsubsidies.androidclient;

import telderex.nocacheapplication.NoCacheApplication;
import telderex.nocacheapplication.NoCacheApplicationCreator;

public class FinancialSubsidiesApplicationCreator extends NoCacheApplicationCreator {
	@Override
	public NoCacheApplication createNewApplication()
	{
		return new FinancialSubsidiesApplication();
	}
}
