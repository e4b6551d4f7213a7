/*
 * Builds one WeatherNode from a weather XML document through SAX callbacks. characters collects
 * element text into currValue, and startElement clears it at each opening tag. When a Weather
 * element opens, startElement creates a new node, and endElement copies the collected text into
 * the setter whose element name matches. WeatherSaxService.readXML runs the parse and then reads
 * the result with getWeather. The field elements must come after a Weather start tag, or after a
 * setWeather call, because endElement writes into whatever node the weather field holds.
 */
package telderex.project.financialsubsidies.database;

import telderex.project.financialsubsidies.datadefines.WeatherNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherXmlHandler extends DefaultHandler {
	/**
	 * Text gathered since the last start or end tag. It is cleared in both places, so a setter
	 * receives only the text directly inside the element that is closing.
	 */
	private String currValue = "";
	@SuppressWarnings("unused")
	private String currName = "";
	/**
	 * Stays null until a Weather element opens or setWeather is called, so getWeather returns null
	 * for a document with neither.
	 */
	private WeatherNode weather = null;

	public WeatherNode getWeather() {
		return weather;
	}

	/**
	 * A node set here receives the field values only until a Weather start tag replaces it with a
	 * fresh node.
	 */
	public void setWeather(WeatherNode weather) {
		this.weather = weather;
	}

	/**
	 * Neither currValue nor weather is reset here, so a handler reused for a second parse keeps
	 * the old node until a Weather element opens.
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may hand an element's text over in several chunks (entities, CDATA), so each
		// call appends to the captured text.
		currValue += new String(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// The layout whitespace before a tag is not the text of an empty element
		this.currValue = "";
		// Every Weather start replaces the node, so if a document holds several Weather elements
		// only the last one is returned.
		if ("Weather".equals(localName)) {
			this.weather = new WeatherNode();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Element names not in this chain, including Weather itself, are ignored. Values are
		// passed exactly as collected, with any surrounding whitespace.
		if ("city".equals(localName)) {
			weather.setCity(this.currValue);
		} else if ("status1".equals(localName)) {
			weather.setStatus1(this.currValue);
		} else if ("status2".equals(localName)) {
			weather.setStatus2(this.currValue);
		} else if ("figure1".equals(localName)) {
			weather.setFigure1(this.currValue);
		} else if ("figure2".equals(localName)) {
			weather.setFigure2(this.currValue);
		} else if ("direction1".equals(localName)) {
			weather.setDirection1(this.currValue);
		} else if ("direction2".equals(localName)) {
			weather.setDirection2(this.currValue);
		} else if ("power1".equals(localName)) {
			weather.setPower1(this.currValue);
		} else if ("power2".equals(localName)) {
			weather.setPower2(this.currValue);
		} else if ("temperature1".equals(localName)) {
			weather.setTemperature1(this.currValue);
		} else if ("temperature2".equals(localName)) {
			weather.setTemperature2(this.currValue);
		} else if ("ssd".equals(localName)) {
			weather.setSsd(this.currValue);
		} else if ("tgd1".equals(localName)) {
			weather.setTgd1(this.currValue);
		} else if ("tgd2".equals(localName)) {
			weather.setTgd2(this.currValue);
		} else if ("zwx".equals(localName)) {
			weather.setZwx(this.currValue);
		} else if ("ktk".equals(localName)) {
			weather.setKtk(this.currValue);
		} else if ("pollution".equals(localName)) {
			weather.setPollution(this.currValue);
		} else if ("xcz".equals(localName)) {
			weather.setXcz(this.currValue);
		} else if ("zho".equals(localName)) {
			weather.setZho(this.currValue);
		} else if ("diy".equals(localName)) {
			weather.setDiy(this.currValue);
		} else if ("fas".equals(localName)) {
			weather.setFas(this.currValue);
		} else if ("chy".equals(localName)) {
			weather.setChy(this.currValue);
		} else if ("chy_shuoming".equals(localName)) {
			weather.setChy_shuoming(this.currValue);
		} else if ("pollution_l".equals(localName)) {
			weather.setPollution_l(this.currValue);
		} else if ("zwx_l".equals(localName)) {
			weather.setZwx_l(this.currValue);
		} else if ("ssd_l".equals(localName)) {
			weather.setSsd_l(this.currValue);
		} else if ("chy_l".equals(localName)) {
			weather.setChy_l(this.currValue);
		} else if ("ktk_l".equals(localName)) {
			weather.setKtk_l(this.currValue);
		} else if ("pollution_s".equals(localName)) {
			weather.setPollution_s(this.currValue);
		} else if ("ssd_s".equals(localName)) {
			weather.setSsd_s(this.currValue);
		} else if ("ktk_s".equals(localName)) {
			weather.setKtk_s(this.currValue);
		} else if ("xcz_s".equals(localName)) {
			weather.setXcz_s(this.currValue);
		} else if ("gm_l".equals(localName)) {
			weather.setGm_l(this.currValue);
		} else if ("gm_s".equals(localName)) {
			weather.setGm_s(this.currValue);
		} else if ("yd_l".equals(localName)) {
			weather.setYd_l(this.currValue);
		} else if ("yd_s".equals(localName)) {
			weather.setYd_s(this.currValue);
		} else if ("savedate_weather".equals(localName)) {
			weather.setSavedate_weather(this.currValue);
		} else if ("savedate_life".equals(localName)) {
			weather.setSavedate_life(this.currValue);
		} else if ("savedate_zhishu".equals(localName)) {
			weather.setSavedate_zhishu(this.currValue);
		}

		// Clearing here means a parent's end tag sees only the text after its last child, not that
		// child's value as well.
		this.currValue = "";
	}
}
