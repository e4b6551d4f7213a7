package telderex.selfmanageactivity;

/**
 * Base of the applications' notify-message constants; subclasses add their own message numbers.
 */
public class SelfManageNotify {
}
