/*
 * Describes one module entry: a numeric index, an internal name, a display name and an Android
 * Drawable image. The index constants number the modules 0 to 4, and MODULEINFO_MODULECOUNT gives
 * their count, 5. setIndex does not check a new value against that range. The string setters turn
 * null into an empty string and trim, while the image is stored as given, null included.
 */
package telderex.project.financialsubsidies.datadefines;

import android.graphics.drawable.Drawable;

public class ModuleInfo {
	public static final int MODULEINFO_INDEX_MAIN = 0;
	public static final int MODULEINFO_INDEX_TOTAL = 1;
	public static final int MODULEINFO_INDEX_BASESTATION = 2;
	public static final int MODULEINFO_INDEX_BOARD = 3;
	public static final int MODULEINFO_INDEX_NETSTATUS = 4;
	public static final int MODULEINFO_MODULECOUNT = 5;
	
	/**
	 * Defaults to the main module, index 0, in the constructor and again after reset.
	 */
	private int index = MODULEINFO_INDEX_MAIN;
	private String name = "";
	private String showName = "";
	/**
	 * Keeps a reference to the caller's Drawable; reset drops it to null.
	 */
	private Drawable image = null;
	
	public ModuleInfo() {
		this.index = MODULEINFO_INDEX_MAIN;
		this.name = "";
		this.showName = "";
		this.image = null;
	}
	
	public void setIndex(int newIndex) {
		this.index = newIndex;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public void setName(String newName) {
		this.name = newName;
		if (this.name == null) {
			this.name = "";
		}
		this.name = this.name.trim();
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setShowName(String newShowName) {
		this.showName = newShowName;
		if (this.showName == null) {
			this.showName = "";
		}
		this.showName = this.showName.trim();
	}
	
	public String getShowName() {
		return this.showName;
	}
	
	public void setImage(Drawable newImage) {
		this.image = newImage;
	}
	
	public Drawable getImage() {
		return this.image;
	}
	
	public void reset() {
		this.index = MODULEINFO_INDEX_MAIN;
		this.name = "";
		this.showName = "";
		this.image = null;
	}
}
