/*
 * A NewsInfo with two extra date strings, addDate and endDate, kept trimmed, never null and
 * unparsed. reset clears the inherited fields through super.reset() and then the two dates, so one
 * call empties everything.
 */
package telderex.project.financialsubsidies.datadefines;

public class NewsPushInfo extends NewsInfo {
	private String addDate = "";
	private String endDate = "";
	
	public NewsPushInfo() {
		this.addDate = "";
		this.endDate = "";
	}
	
	public void setAddDate(String newAddDate) {
		this.addDate = newAddDate;
		if (this.addDate == null) {
			this.addDate = "";
		}
		this.addDate = this.addDate.trim();
	}
	
	public String getAddDate() {
		return this.addDate;
	}
	
	public void setEndDate(String newEndDate) {
		this.endDate = newEndDate;
		if (this.endDate == null) {
			this.endDate = "";
		}
		this.endDate = this.endDate.trim();
	}
	
	public String getEndDate() {
		return this.endDate;
	}
	
	@Override
	public void reset() {
		super.reset();
		this.addDate = "";
		this.endDate = "";
	}
}
