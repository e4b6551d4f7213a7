/*
 * Holder for a version string and a max/min version pair. Subclasses set the protected fields in
 * their constructors, and the getters only return them.
 */
package telderex.project.financialsubsidies.androidclient;

public class AppSystemInfo {
	protected String version = "1.0";
	protected int versionMax = 1;
	protected int versionMin = 0;
	
    public AppSystemInfo()
    {
    	this.version    = "1.0";
		this.versionMax = 1;
		this.versionMin = 0;
    }
	
	public String getVersion()
	{
		return this.version;
	}	

	public int getVersionMax()
	{
		return this.versionMax;
	}	

	public int getVersionMin()
	{
		return this.versionMin;
	}		
}
