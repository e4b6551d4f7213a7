package telderex.project.financialsubsidies.androidclient;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
