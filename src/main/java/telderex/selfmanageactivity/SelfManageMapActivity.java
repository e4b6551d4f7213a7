package telderex.selfmanageactivity;

/**
 * Self-managed activity for map screens; no map is used, so it adds nothing to SelfManageActivity.
 */
public abstract class SelfManageMapActivity extends SelfManageActivity {
}
