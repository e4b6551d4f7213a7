/*
 * Holds the single butie string. Its setter keeps it non-null and trimmed, and reset restores the
 * empty default.
 */
package telderex.project.financialsubsidies.datadefines;

public class BankTransferInfo {
	private String butie = "";

	public BankTransferInfo() {
		this.butie = "";
	}

	public void setButie(String newButie) {
		this.butie = newButie;
		if (this.butie == null) {
			this.butie = "";
		}
		this.butie = this.butie.trim();
	}

	public String getButie() {
		return this.butie;
	}

	public void reset() {
		this.butie = "";
	}
}
