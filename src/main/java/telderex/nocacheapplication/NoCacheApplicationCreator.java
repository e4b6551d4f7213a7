/*
 * Abstract factory with one method that returns a NoCacheApplication.
 */
package telderex.nocacheapplication;

/**
 * Factory hook: each call returns a new application object.
 */
public abstract class NoCacheApplicationCreator {
	public abstract NoCacheApplication createNewApplication();
}
