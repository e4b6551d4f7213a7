/*
 * Mutable record of an id, an int type, a title and a date, all starting at zero or empty. The
 * string setters turn null into an empty string and trim, so the getters never return null. reset
 * restores the constructor's defaults, so an instance can be reused.
 */
package telderex.project.financialsubsidies.datadefines;

public class CollectInfo {
	private long id = 0;
	private int type = 0;
	private String title = "";
	private String date = "";
	
	public CollectInfo() {
		this.id = 0;
		this.type = 0;
		this.title = "";
		this.date = "";
	}
	
	public void setId(long newId) {
		this.id = newId;
	}
	
	public long getId() {
		return this.id;
	}

	public void setType(int newType) {
		this.type = newType;
	}
	
	public int getType() {
		return this.type;
	}

	/**
	 * Example: setTitle("  Notice ") stores "Notice".
	 */
	public void setTitle(String newTitle) {
		this.title = newTitle;
		if (this.title == null) {
			this.title = "";
		}
		this.title = this.title.trim();
	}
	
	public String getTitle() {
		return this.title;
	}

	public void setDate(String newDate) {
		this.date = newDate;
		if (this.date == null) {
			this.date = "";
		}
		this.date = this.date.trim();
	}
	
	public String getDate() {
		return this.date;
	}

	public void reset() {
		this.id = 0;
		this.type = 0;
		this.title = "";
		this.date = "";
	}
}
