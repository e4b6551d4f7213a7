/*
 * Parses a weather feed with WeatherSaxService.readXML and checks that the node's string form
 * holds expected name=value pairs from the /weather.xml resource. A feed without weather data must
 * give null.
 */
package telderex.project.financialsubsidies.database;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class WeatherSaxServiceTest {

	@Test
	public void feedFillsTheNode() throws Exception {
		// Relies on toString writing each field as name=value.
		String node = WeatherSaxService.readXML(getClass().getResourceAsStream("/weather.xml")).toString();
		for (String field : new String[] {"city=呼和浩特", "status1=晴", "status2=多云", "figure2=duoyun", "direction1=西北风",
				"power2=≤3", "temperature1=-3", "temperature2=-15", "tgd2=-17", "zho=,", "chy_shuoming=羽绒服&冬大衣",
				"ktk_s=体感较冷，建议开启制暖空调。", "yd_s=天气较冷，宜在室内运动。", "savedate_zhishu=2026-12-15"}) {
			assertTrue(field, node.contains(field));
		}
	}

	@Test
	public void feedWithoutWeatherGivesNull() throws Exception {
		assertNull(WeatherSaxService.readXML(new ByteArrayInputStream("<Profiles></Profiles>".getBytes(StandardCharsets.UTF_8))));
	}
}
