/*
 * Empty class that declares no fields or methods.
 */
package telderex.project.financialsubsidies.androidclient;

public class FinancialSubsidiesNotificationService {
}
