/*
 * Holds user account state: a login flag, user name, password, numeric user id, name, card number,
 * bank card number and a bind flag. The string setters replace null with an empty string and trim,
 * except setPassword, which keeps surrounding spaces as part of the stored password. reset puts
 * every field back to the constructor's values, including setting login and bind to false.
 */
package telderex.project.financialsubsidies.datadefines;

public class UserInfo {
	private boolean login = false;
	private String userName = "";
	private String password = "";
	private long userId = 0;
	private String name = "";
	private String cardNo = "";
	private String bankCardNo = "";
	private boolean bind = false;

	public UserInfo() {
		this.login = false;
		this.userName = "";
		this.password = "";
		this.userId = 0;
		this.name = "";
		this.cardNo = "";
		this.bankCardNo = "";
		this.bind = false;
	}

	public void setLogin(boolean newLogin) {
		this.login = newLogin;
	}

	public boolean isLogin() {
		return this.login;
	}

	public void setUserName(String newUserName) {
		this.userName = newUserName;
		if (this.userName == null) {
			this.userName = "";
		}
		this.userName = this.userName.trim();
	}

	public String getUserName() {
		return this.userName;
	}

	/**
	 * Not trimmed: "  pw " is stored as is, while setUserName(" user1 ") stores "user1".
	 */
	public void setPassword(String newPassword) {
		this.password = newPassword;
		if (this.password == null) {
			this.password = "";
		}
	}

	public String getPassword() {
		return this.password;
	}

	public void setUserId(long newUserId) {
		this.userId = newUserId;
	}

	public long getUserId() {
		return this.userId;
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

	public void setCardNo(String newCardNo) {
		this.cardNo = newCardNo;
		if (this.cardNo == null) {
			this.cardNo = "";
		}
		this.cardNo = this.cardNo.trim();
	}

	public String getCardNo() {
		return this.cardNo;
	}

	/**
	 * Only trimmed, so inner spaces stay. StaticDataDefines.toBankCardFormat removes spaces itself
	 * before grouping, so either form formats the same way for display.
	 */
	public void setBankCardNo(String newBankCardNo) {
		this.bankCardNo = newBankCardNo;
		if (this.bankCardNo == null) {
			this.bankCardNo = "";
		}
		this.bankCardNo = this.bankCardNo.trim();
	}

	public String getBankCardNo() {
		return this.bankCardNo;
	}

	public void setBind(boolean newBind) {
		this.bind = newBind;
	}

	/**
	 * Named getBind rather than isBind, unlike isLogin, so callers and any reflection-based
	 * mapping see it as a plain getter.
	 */
	public boolean getBind() {
		return this.bind;
	}

	public void reset() {
		this.login = false;
		this.userName = "";
		this.password = "";
		this.userId = 0;
		this.name = "";
		this.cardNo = "";
		this.bankCardNo = "";
		this.bind = false;
	}
}
