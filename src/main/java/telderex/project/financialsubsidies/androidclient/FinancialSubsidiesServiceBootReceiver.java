/*
 * Starts the push service when a broadcast arrives, using a fresh intent with the service's
 * action, limited to this app's package.
 */
package telderex.project.financialsubsidies.androidclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinancialSubsidiesServiceBootReceiver extends BroadcastReceiver {
 @Override
 public void onReceive(Context context, Intent intent) {
  intent = new Intent();
  intent.setAction("telderex.project.financialsubsidies.androidclient.FinancialSubsidiesPushService");
  intent.setPackage(context.getPackageName());
  context.startService(intent); 
 }
}
