package telderex.project.financialsubsidies.database;

import telderex.project.financialsubsidies.datadefines.WeatherNode;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WeatherSaxService {
	/**
	 * Parses the whole stream into one WeatherNode and closes the stream afterwards. Returns null
	 * if the document has no Weather element.
	 */
	public static WeatherNode readXML(InputStream inStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// WeatherXmlHandler matches localName, which a parser fills only with namespace processing on
		spf.setNamespaceAware(true);
		// Do not resolve external entities from the downloaded document
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = spf.newSAXParser();
		WeatherXmlHandler handler = new WeatherXmlHandler();
		try {
			saxParser.parse(inStream, handler);
		} finally {
			inStream.close();
		}
		return handler.getWeather();
	}
}
