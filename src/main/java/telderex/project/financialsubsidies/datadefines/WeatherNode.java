/*
 * Holds one day of weather as plain strings plus an empty flag. Every string field starts empty,
 * and each setter passes its argument through toText, so no field ever holds null. Outside code
 * can write every field, but only exText and exPic have getters. The rest, and the empty flag, are
 * visible only through toString, which prints them all in declaration order as name=value pairs.
 */
package telderex.project.financialsubsidies.datadefines;

/**
 * One day of weather. The XML fields are filled by WeatherXmlHandler; exText and exPic hold the
 * text and picture url that the main screen shows. String setters turn null into an empty string.
 */
public class WeatherNode {
	/**
	 * Has a setter but no getter, so it shows up only in toString.
	 */
	private boolean empty = false;
	/**
	 * exText and exPic are the only fields that can be read back, and their getters never return
	 * null because the setters go through toText.
	 */
	private String exText = "";
	private String exPic = "";
	/**
	 * The fields from here to the end are stored exactly as given, except that null becomes empty;
	 * nothing checks, parses or relates them to each other.
	 */
	private String city = "";
	private String status1 = "";
	private String status2 = "";
	private String figure1 = "";
	private String figure2 = "";
	private String direction1 = "";
	private String direction2 = "";
	private String power1 = "";
	private String power2 = "";
	private String temperature1 = "";
	private String temperature2 = "";
	private String ssd = "";
	private String tgd1 = "";
	private String tgd2 = "";
	private String zwx = "";
	private String ktk = "";
	private String pollution = "";
	private String xcz = "";
	private String zho = "";
	private String diy = "";
	private String fas = "";
	private String chy = "";
	private String chy_shuoming = "";
	private String pollution_l = "";
	private String zwx_l = "";
	private String ssd_l = "";
	private String chy_l = "";
	private String ktk_l = "";
	private String pollution_s = "";
	private String ssd_s = "";
	private String ktk_s = "";
	private String xcz_s = "";
	private String gm_l = "";
	private String gm_s = "";
	private String yd_l = "";
	private String yd_s = "";
	private String savedate_weather = "";
	private String savedate_life = "";
	private String savedate_zhishu = "";

	/**
	 * Leaves every field at its declared default: all strings empty and empty false.
	 */
	public WeatherNode() {
	}

	/**
	 * Maps null to an empty string and returns any other value unchanged. A missing value and an
	 * empty one look the same afterwards; for example, setCity(null) leaves city equal to "".
	 */
	private static String toText(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Stored as given; within this class only toString reads the flag.
	 */
	public void setEmpty(boolean newEmpty) {
		this.empty = newEmpty;
	}

	public void setExText(String newExText) {
		this.exText = toText(newExText);
	}

	public String getExText() {
		return this.exText;
	}

	public void setExPic(String newExPic) {
		this.exPic = toText(newExPic);
	}

	public String getExPic() {
		return this.exPic;
	}

	/**
	 * Each remaining setter overwrites its field, so calling one twice keeps only the latest
	 * value. Setting a field numbered 1 never touches its partner numbered 2.
	 */
	public void setCity(String newCity) {
		this.city = toText(newCity);
	}

	public void setStatus1(String newStatus1) {
		this.status1 = toText(newStatus1);
	}

	public void setStatus2(String newStatus2) {
		this.status2 = toText(newStatus2);
	}

	public void setFigure1(String newFigure1) {
		this.figure1 = toText(newFigure1);
	}

	public void setFigure2(String newFigure2) {
		this.figure2 = toText(newFigure2);
	}

	public void setDirection1(String newDirection1) {
		this.direction1 = toText(newDirection1);
	}

	public void setDirection2(String newDirection2) {
		this.direction2 = toText(newDirection2);
	}

	public void setPower1(String newPower1) {
		this.power1 = toText(newPower1);
	}

	public void setPower2(String newPower2) {
		this.power2 = toText(newPower2);
	}

	public void setTemperature1(String newTemperature1) {
		this.temperature1 = toText(newTemperature1);
	}

	public void setTemperature2(String newTemperature2) {
		this.temperature2 = toText(newTemperature2);
	}

	public void setSsd(String newSsd) {
		this.ssd = toText(newSsd);
	}

	public void setTgd1(String newTgd1) {
		this.tgd1 = toText(newTgd1);
	}

	public void setTgd2(String newTgd2) {
		this.tgd2 = toText(newTgd2);
	}

	public void setZwx(String newZwx) {
		this.zwx = toText(newZwx);
	}

	public void setKtk(String newKtk) {
		this.ktk = toText(newKtk);
	}

	public void setPollution(String newPollution) {
		this.pollution = toText(newPollution);
	}

	public void setXcz(String newXcz) {
		this.xcz = toText(newXcz);
	}

	public void setZho(String newZho) {
		this.zho = toText(newZho);
	}

	public void setDiy(String newDiy) {
		this.diy = toText(newDiy);
	}

	public void setFas(String newFas) {
		this.fas = toText(newFas);
	}

	public void setChy(String newChy) {
		this.chy = toText(newChy);
	}

	public void setChy_shuoming(String newChy_shuoming) {
		this.chy_shuoming = toText(newChy_shuoming);
	}

	public void setPollution_l(String newPollution_l) {
		this.pollution_l = toText(newPollution_l);
	}

	public void setZwx_l(String newZwx_l) {
		this.zwx_l = toText(newZwx_l);
	}

	public void setSsd_l(String newSsd_l) {
		this.ssd_l = toText(newSsd_l);
	}

	public void setChy_l(String newChy_l) {
		this.chy_l = toText(newChy_l);
	}

	public void setKtk_l(String newKtk_l) {
		this.ktk_l = toText(newKtk_l);
	}

	public void setPollution_s(String newPollution_s) {
		this.pollution_s = toText(newPollution_s);
	}

	public void setSsd_s(String newSsd_s) {
		this.ssd_s = toText(newSsd_s);
	}

	public void setKtk_s(String newKtk_s) {
		this.ktk_s = toText(newKtk_s);
	}

	public void setXcz_s(String newXcz_s) {
		this.xcz_s = toText(newXcz_s);
	}

	public void setGm_l(String newGm_l) {
		this.gm_l = toText(newGm_l);
	}

	public void setGm_s(String newGm_s) {
		this.gm_s = toText(newGm_s);
	}

	public void setYd_l(String newYd_l) {
		this.yd_l = toText(newYd_l);
	}

	public void setYd_s(String newYd_s) {
		this.yd_s = toText(newYd_s);
	}

	public void setSavedate_weather(String newSavedate_weather) {
		this.savedate_weather = toText(newSavedate_weather);
	}

	public void setSavedate_life(String newSavedate_life) {
		this.savedate_life = toText(newSavedate_life);
	}

	public void setSavedate_zhishu(String newSavedate_zhishu) {
		this.savedate_zhishu = toText(newSavedate_zhishu);
	}

	@Override
	public String toString() {
		// Prints the flag and every field in declaration order; a fresh node begins
		// WeatherNode[empty=false, exText=, exPic=, with empty strings showing as nothing after
		// the equals sign rather than as null.
		return "WeatherNode[" + "empty=" + empty
				+ ", exText=" + exText
				+ ", exPic=" + exPic
				+ ", city=" + city
				+ ", status1=" + status1
				+ ", status2=" + status2
				+ ", figure1=" + figure1
				+ ", figure2=" + figure2
				+ ", direction1=" + direction1
				+ ", direction2=" + direction2
				+ ", power1=" + power1
				+ ", power2=" + power2
				+ ", temperature1=" + temperature1
				+ ", temperature2=" + temperature2
				+ ", ssd=" + ssd
				+ ", tgd1=" + tgd1
				+ ", tgd2=" + tgd2
				+ ", zwx=" + zwx
				+ ", ktk=" + ktk
				+ ", pollution=" + pollution
				+ ", xcz=" + xcz
				+ ", zho=" + zho
				+ ", diy=" + diy
				+ ", fas=" + fas
				+ ", chy=" + chy
				+ ", chy_shuoming=" + chy_shuoming
				+ ", pollution_l=" + pollution_l
				+ ", zwx_l=" + zwx_l
				+ ", ssd_l=" + ssd_l
				+ ", chy_l=" + chy_l
				+ ", ktk_l=" + ktk_l
				+ ", pollution_s=" + pollution_s
				+ ", ssd_s=" + ssd_s
				+ ", ktk_s=" + ktk_s
				+ ", xcz_s=" + xcz_s
				+ ", gm_l=" + gm_l
				+ ", gm_s=" + gm_s
				+ ", yd_l=" + yd_l
				+ ", yd_s=" + yd_s
				+ ", savedate_weather=" + savedate_weather
				+ ", savedate_life=" + savedate_life
				+ ", savedate_zhishu=" + savedate_zhishu + "]";
	}
}
